/*
 * Lists the stored user's orders. onCreate binds a RecyclerView to an adapter built on the orders
 * list, then getData asks the server for that user's orders and refills the list in place. The
 * request takes the user id and token from the login saved as JSON under "user". The reply arrives
 * through HttpCallback on the main thread, as Retrofit2Helper sets up.
 */
package net.evnezo.trip.modules.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.OrderAdapter;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

/**
 * 我的订单: the stored user's orders. A row opens its OrderDetailActivity. Needs a stored login.
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Shared by the adapter and the row click listener, so getData clears and refills it instead
     * of assigning a new list.
     */
    private final List<OrderListModel.DataBean> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter(R.layout.item_order, orders);
        // The order id is read by position at click time, so it matches the rows in orders at that
        // moment.
        orderAdapter.setOnItemClickListener((adapter, view, position) ->
                OrderDetailActivity.startActivity(this, orders.get(position).getOrderId()));
        recyclerView.setAdapter(orderAdapter);
        getData();
    }

    private void getData() {
        showLoading();
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderList(user.getData().getToken(), params).enqueue(new HttpCallback<OrderListModel>() {
            @Override
            public void onResponseSucceed(OrderListModel result) {
                hideLoading();
                // A 200 code with null data is treated as an error: the server's msg is shown and
                // the old rows stay.
                if (result.getCode() == 200 && result.getData() != null) {
                    orders.clear();
                    orders.addAll(result.getData());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                // HTTP errors and network failures both get this fixed toast; the failure message
                // is dropped.
                showToast("请求失败");
            }
        });
    }

    /**
     * An explicit intent with no extras; the list's data comes from the stored login.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        context.startActivity(intent);
    }
}
