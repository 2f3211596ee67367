/*
 * Payment chooser. On creation it marks a pay dialog as showing and subscribes to PayResultEvent,
 * then fetches the allowed payment kinds for the order and adds one button per known kind. A
 * button hands the params to the matching decorator, which reports back through the XXPayCallback
 * methods here. Order failures show in the tip and a toast, and web payments are started from the
 * host Activity. A PayResultEvent closes the dialog; any other close is reported to XXSDK as a
 * cancel, once.
 */
package com.zennolio.gamesdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.PayType;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.third.AliSdkPAYDecorator;
import com.zennolio.gamesdk.third.AliWebPayDecorator;
import com.zennolio.gamesdk.third.BaseCallback;
import com.zennolio.gamesdk.third.UpmpPayDecorator;
import com.zennolio.gamesdk.third.WxGetType;
import com.zennolio.gamesdk.third.WxWebDecorator;
import com.zennolio.gamesdk.third.WxWftDecorator;
import com.zennolio.gamesdk.third.XXPayCallback;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付方式选择框：价格、服务器给出的支付方式，选中后交给对应的支付装饰类
 */
public class PayDialog extends BaseDialogFragment implements XXPayCallback {

    /**
     * Request code for web payments; the result returns to the host Activity's onActivityResult,
     * not to this fragment.
     */
    private static final int REQUEST_WEB_PAY = 100;

    private XXPayParams mPayParams;
    private TextView xinxin_tv_pay_tip;
    private LinearLayout xinxin_pay_kinds;
    /**
     * Set once a PayResultEvent arrives or a cancel has been reported, so onDismiss reports the
     * cancel at most once.
     */
    private boolean mResultHeard = false;

    /**
     * Must be set before show(), since initView reads the product name and price from it.
     */
    public void setPayParams(XXPayParams payParams) {
        mPayParams = payParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onDismiss, which clears XXPAYDIALOGSHOWING and unregisters from EventBus.
        Constants.XXPAYDIALOGSHOWING = true;
        Constants.ISPAYCALLBACK = false;
        EventBus.getDefault().register(this);
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_pay_product"))).setText(mPayParams.getProductName());
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_pay_money"))).setText("￥" + mPayParams.getPrice());
        xinxin_tv_pay_tip = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_tip"));
        xinxin_pay_kinds = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_pay_kinds"));
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        getPayKinds();
    }

    /**
     * 服务器给出的支付方式：pay_do为逗号分隔的支付方式
     */
    private void getPayKinds() {
        // gmi carries XxBaseInfo.gAppId, oiM the price as a string and oi the order id. On error
        // the message appears in the tip.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("pay_type")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("oi", mPayParams.getOrderID())
                .build()
                .execute(new CallBackAdapter<PayType>(PayType.class) {
                    @Override
                    protected void onNext(PayType t) {
                        // Entries are not trimmed. For pay_do "alipay_aop,wx" two buttons are
                        // added, but "alipay_aop, wx" yields " wx", which matches no case and is
                        // skipped.
                        for (String payDo : t.getPay_do().split(",")) {
                            addPayKind(payDo);
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payGetOrderInfoFailCallback(msg);
                    }
                });
    }

    private void addPayKind(final String payDo) {
        String name;
        // Unknown kinds return before any view is inflated, so the server list can name kinds this
        // dialog ignores.
        switch (payDo) {
            case "alipay_aop":
                name = "支付宝";
                break;
            case "w_ym":
                name = "支付宝网页支付";
                break;
            case "wx":
                name = "微信支付";
                break;
            case "unionpay":
                name = "银联支付";
                break;
            default:
                return;
        }
        // The response can arrive after the fragment is detached, when getActivity() returns null
        // and there is nothing to inflate with.
        if (getActivity() == null) {
            return;
        }
        Button kind = (Button) getActivity().getLayoutInflater()
                .inflate(XxUtils.addRInfo("layout", "xinxin_item_pay_kind"), xinxin_pay_kinds, false);
        kind.setText(name);
        kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any earlier error before a new attempt.
                xinxin_tv_pay_tip.setVisibility(View.GONE);
                pay(payDo);
            }
        });
        xinxin_pay_kinds.addView(kind);
    }

    private void pay(String payDo) {
        switch (payDo) {
            case "alipay_aop":
                new AliSdkPAYDecorator(this).pay(getActivity(), mPayParams);
                break;
            case "w_ym":
                new AliWebPayDecorator(this).pay(getActivity(), mPayParams);
                break;
            case "wx":
                // WeChat needs a second lookup: only the answer "wftWxApp" picks WxWftDecorator,
                // and any other string picks the web decorator.
                new WxGetType().getType(getActivity(), new BaseCallback<String>() {
                    @Override
                    public void onSuccess(String wxPayDo) {
                        if ("wftWxApp".equals(wxPayDo)) {
                            new WxWftDecorator(PayDialog.this).pay(getActivity(), mPayParams);
                        } else {
                            new WxWebDecorator(PayDialog.this).pay(getActivity(), mPayParams);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        payGetOrderInfoFailCallback(msg);
                    }
                });
                break;
            default:
                // Only "unionpay" can reach here, since addPayKind creates buttons for the four
                // listed kinds alone.
                new UpmpPayDecorator(this).pay(getActivity(), mPayParams);
                break;
        }
    }

    @Override
    public void payGetOrderInfoFailCallback(String msg) {
        // Guards decorator callbacks that arrive after the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        xinxin_tv_pay_tip.setText(msg);
        xinxin_tv_pay_tip.setVisibility(View.VISIBLE);
        ToastUtils.toastShow(getActivity(), msg);
    }

    /**
     * 网页支付：结果经Activity的onActivityResult返回
     */
    @Override
    public void payWebGetDataCallback(Intent intent) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, REQUEST_WEB_PAY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Marked before dismissing so the onDismiss that follows does not also report a cancel.
        mResultHeard = true;
        Log.i("xinxin", "PayDialog pay result: " + event.getCode());
        if (getActivity() != null) {
            ToastUtils.toastShow(getActivity(), event.getMsg());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Constants.XXPAYDIALOGSHOWING = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // For example, tapping close before any result arrives gets here with the flag false and
        // reports onResult(33, "pay cancel") to XXSDK. The flag is then set, so a repeat dismiss
        // reports nothing.
        if (!mResultHeard) {
            mResultHeard = true;
            XXSDK.getInstance().onResult(33, "pay cancel");
        }
    }
}
