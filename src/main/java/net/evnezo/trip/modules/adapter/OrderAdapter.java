/*
 * Binds each order to a row. The start and end addresses get the prefixes 从 and 到, and the price
 * is passed through PayHelper.changeF2Y with 元 appended. The status label comes from statusOf.
 */
package net.evnezo.trip.modules.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.utils.PayHelper;

/**
 * The user's orders: both places, the status label and the price.
 */
public class OrderAdapter extends BaseQuickAdapter<OrderListModel.DataBean, BaseViewHolder> {

    public OrderAdapter(int layoutResId, List<OrderListModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListModel.DataBean item) {
        helper.setText(R.id.order_start_tv, "从 " + item.getStartPlaceAddress())
                .setText(R.id.order_end_tv, "到 " + item.getEndPlaceAddress())
                .setText(R.id.order_status_tv, statusOf(item))
                .setText(R.id.order_price_tv, PayHelper.changeF2Y(item.getOrderActualPay()) + "元");
    }

    /**
     * The same labels as OrderDetailActivity: a paid order is finished, else by its order status.
     */
    private static String statusOf(OrderListModel.DataBean item) {
        // Payment takes priority over order status: payStatus 1 with orderStatus -1 still shows
        // 已完成.
        if (item.getPayStatus() != 0) {
            return "已完成";
        }
        // This is reached only with payStatus 0. Order statuses 0 to 2 give 进行中, -1 gives 已取消 and
        // -2 gives 已超时; any other value, such as 3, falls through to 未支付.
        switch (item.getOrderStatus()) {
            case 0:
            case 1:
            case 2:
                return "进行中";
            case -1:
                return "已取消";
            case -2:
                return "已超时";
            default:
                return "未支付";
        }
    }
}
