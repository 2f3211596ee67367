/*
 * Tests the request layer the SDK's calls go through, against the stub server. run builds a
 * PostFormBuilder request and executes it with a Recorder, a Callback subclass that stores either
 * the parsed bean from onNext or ret and msg from onError. It then idles the main looper until one
 * of them has arrived. setUp restarts the server and resets static state through TestSupport, then
 * sets XxBaseInfo.gContext to the application before any request is built.
 */
package com.zennolio.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.okhttp3.XinxinCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

/**
 * The rules of the HTTP layer every request rests on, through the real builders and callbacks against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XxHttpLayerTest {

    /**
     * Records whichever callback path ran; done is true once either has run, and a test checks
     * that the other one stayed unset.
     */
    private static class Recorder<T> extends Callback<T> {
        T bean;
        Integer ret;
        String msg;

        /**
         * clazz is the type the reply is turned into for onNext, as the first test checks with
         * ConfigBean.
         */
        Recorder(Class<T> clazz) {
            super(clazz);
        }

        @Override
        protected void onNext(T t) {
            bean = t;
        }

        @Override
        protected void onError(int ret, String msg) {
            this.ret = ret;
            this.msg = msg;
        }

        boolean done() {
            return bean != null || ret != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Must follow startServer, because its freshProcess puts static fields such as gContext
        // back to their load-time values.
        XxBaseInfo.gContext = RuntimeEnvironment.getApplication();
    }

    private static <T> Recorder<T> run(PostFormBuilder builder, Class<T> clazz) throws Exception {
        Recorder<T> recorder = new Recorder<>(clazz);
        builder.build().execute(recorder);
        // Polls with the main looper running, so a callback that is posted to it can arrive.
        TestSupport.idleUntil("the reply", recorder::done);
        return recorder;
    }

    @Test
    public void retOneGoesToOnNextAsTheBeanAndOtherRetToOnError() throws Exception {
        Recorder<ConfigBean> update = run(XxHttpUtils.getInstance().postBASE_URL().addDo("update"), ConfigBean.class);
        // A null ret means onError never ran; the update reply reaches onNext as a ConfigBean with
        // an agreement URL.
        assertNull(update.ret);
        assertNotNull(update.bean.getAgreement_url());

        // A fresh user name with a wrong password gets a reply whose ret is not 1, so it goes to
        // onError with a non-empty message.
        Recorder<LoginReturn> login = run(XxHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", "nobody" + System.nanoTime()).addParams("pwd", "wrong").addParams("type", "1"), LoginReturn.class);
        assertNull(login.bean);
        assertNotEquals(1, (int) login.ret);
        assertFalse(login.msg.isEmpty());
    }

    @Test
    public void aGetSendsItsParamsInTheQueryAndGetsTheReply() throws Exception {
        String mark = "m" + System.nanoTime();
        String[] reply = new String[1];
        // With GetMethod, the parameter string must appear on the server side; the unique mark
        // finds this request in the server log.
        OkHttpManger.getInstance().postAsynBackString(BaseService.BASE_ACCOUNT_URL, OkHttpManger.GetMethod,
                "do=update&mark=" + mark, new XinxinCallBack() {
                    @Override
                    public void onResponse(String json) {
                        reply[0] = json;
                    }

                    @Override
                    public void onFail(Exception exception) {
                        reply[0] = "failed: " + exception.getMessage();
                    }

                    @Override
                    public void onFail(Exception exception, int error_code) {
                    }
                });
        TestSupport.idleUntil("the reply", () -> reply[0] != null);
        // The reply is the assertion message, so a failure prints what actually came back.
        assertTrue(reply[0], reply[0].contains("agreement_url"));
        assertTrue(TestSupport.serverRequests(mark).contains("do=update"));
    }

    @Test
    public void httpErrorStatusReachesOnErrorWithTheStatus() throws Exception {
        // An unknown page on the server returns HTTP 404, which reaches onError as ret, with no
        // bean.
        Recorder<ConfigBean> r = run(XxHttpUtils.getInstance().post()
                .url("https://face.game-sdk.example/mpsw/no_such_page.php").addDo("update"), ConfigBean.class);
        assertNull(r.bean);
        assertEquals(404, (int) r.ret);
    }

    @Test
    public void withoutNetworkNothingIsSentTheUserSeesAToastAndTheCallbackGets555() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports a disconnected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        String mark = "m" + System.nanoTime();
        Recorder<ConfigBean> r = new Recorder<>(ConfigBean.class);
        XxHttpUtils.getInstance().postBASE_URL().addDo("update").addParams("mark", mark).build().execute(r);

        // Checked right after execute, without idling, so the toast and code 555 are delivered
        // during the call itself.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(555, (int) r.ret);
        assertNull(r.bean);
        // After 300 ms of idling, the server log still has no request with the mark.
        TestSupport.idleFor(300);
        assertEquals("", TestSupport.serverRequests(mark));
    }
}
