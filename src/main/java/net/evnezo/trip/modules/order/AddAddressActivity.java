/*
 * Lets the user search addresses by keyword and pick one to send back as the activity result.
 * Typing, or pressing the search key, calls getData, which sends the query with the region code
 * held in DriveFragment.citycode. A reply with code 200 and data replaces the contents of
 * addresslist, the list AddressAdapter shows. Tapping a row puts that row's DataBean under "data"
 * in an Intent, sets it as the result with code DRIVEEND and finishes.
 */
package net.evnezo.trip.modules.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.AddressAdapter;
import net.evnezo.trip.modules.fragment.DriveFragment;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

public class AddAddressActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EditText et_search;
    private ImageView ivback;
    private AddressAdapter addressAdapter;
    /**
     * The adapter holds this same instance, so getData refills it in place and then notifies,
     * rather than swapping in a new list.
     */
    private List<ReqAddressModel.DataBean> addresslist = new ArrayList<>();
    private TextView tvCancel;
    private Context context;
    private String keyword;
    /**
     * Read from the "type" extra, default 0; the item click handles 0, 1 and 2 alike, and for any
     * other value it finishes with no result set.
     */
    private int type = 0;
    private DriveFragment driveFragment;
    /**
     * Result code sent back with the chosen address, so a caller can check for 100.
     */
    private int DRIVEEND = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setStatusBarColor(R.color.white);
        context = this;
        type = getIntent().getIntExtra("type", 0);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initview();
    }

    private void initview() {
        recyclerView = findViewById(R.id.rv_address);
        et_search = findViewById(R.id.et_search_address);
        ivback = findViewById(R.id.back_iv);
        tvCancel = findViewById(R.id.tv_cancel);
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds to 50x50 px is
        // needed or the icon has no size.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search);
        drawable.setBounds(0, 0, 50, 50);
        et_search.setCompoundDrawables(null, null, drawable, null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        addressAdapter = new AddressAdapter(R.layout.item_address_add, addresslist);
        recyclerView.setAdapter(addressAdapter);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    getData();
                }
                // Returning false lets the default handling of the IME action run as well.
                return false;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged with empty text, which sends no request, so the
                // previous results stay listed.
                et_search.setText("");
            }
        });
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", addresslist.get(position));
                    intent.putExtras(bundle);
                    // The result reaches a caller only if it started this activity for a result.
                    setResult(DRIVEEND, intent);
                } else if (type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", addresslist.get(position));
                    intent.putExtras(bundle);
                    setResult(DRIVEEND, intent);
                } else if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", addresslist.get(position));
                    intent.putExtras(bundle);
                    setResult(DRIVEEND, intent);
                }
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each non-blank edit sends its own request, so typing one character at a time
                // makes one call per keystroke; replies may arrive out of order and whichever
                // arrives last fills the list.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    getData();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        keyword = et_search.getText().toString();
        // Only empty text is rejected here; text of spaces alone, submitted by the search key, is
        // not trimmed and goes out as the query.
        if (TextUtils.isEmpty(keyword)) {
            this.showToast("不能输入空地址");
            return;
        }
        params.put("query", keyword);
        params.put("region", DriveFragment.citycode);
        Retrofit2Helper.getApiService().addAddress(params).enqueue(new HttpCallback<ReqAddressModel>() {
            @Override
            public void onResponseSucceed(ReqAddressModel result) {
                // A code other than 200 or null data leaves the previous results in place.
                if (result.getCode() == 200 && result.getData() != null) {
                    addresslist.clear();
                    addresslist.addAll(result.getData());
                    addressAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(String message) {
                AddAddressActivity.this.showToast("请求失败");
            }
        });
    }

    /**
     * Sets "type" and starts the activity with a plain startActivity.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, AddAddressActivity.class);
        context.startActivity(intent);
    }
}
