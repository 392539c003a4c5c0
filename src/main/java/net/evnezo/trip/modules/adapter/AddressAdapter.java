/*
 * Binds each search result to a row supplied by the caller's layout: the place name goes into
 * address_name_tv and its address into address_tv. The list passed to the constructor holds the
 * rows.
 */
package net.evnezo.trip.modules.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqAddressModel;

/**
 * Places found by the address search: name and address.
 */
public class AddressAdapter extends BaseQuickAdapter<ReqAddressModel.DataBean, BaseViewHolder> {

    public AddressAdapter(int layoutResId, List<ReqAddressModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReqAddressModel.DataBean item) {
        helper.setText(R.id.address_name_tv, item.getName())
                .setText(R.id.address_tv, item.getAddress());
    }
}
