package app.bridge;

import activityresult.ResultLauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.f0_2;

import bridge.BridgeCallbackEvent;

import bridgehost.BridgeHost;

import common.Logger;
import common.ParcelAssertions;

import config.SdkConfig;

import contracts.StartForResultContract;

import events.EventBus;

import app.core2.ActivityResolver;

import payresult.ApiTransport;

import result.ResponseCode;

import sdk.ObjectFactory;
import events.ValueMap;

import text.StringUtils;

import ui.BaseActivity;
import ui.DialogBuilder;
import ui.DialogParams;
import ui.ViewModelLookup;

import webview.WebViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public abstract class WebPaymentActivity extends BaseActivity implements BridgeHost {
    public String callbackName;
    public final ResultLauncher resultLauncher;
    public String requestContext;
    public ObjectFactory objectFactory;

    public final EventBus eventBus = new EventBus();

    public WebViewModel webViewModel;

    public WebPaymentActivity() {
        ResultLauncher launcher = registerForActivityResult(new StartForResultContract(), new MultiTaskHandler(0, this));
        this.resultLauncher = launcher;
    }

    public final ObjectFactory getObjectFactory() {
        return this.objectFactory;
    }


    public final void invokeAppIntent(String requestContext, String url, String packageName, String callbackName) {
        Logger.log("WebPaymentActivity", ParcelAssertions.concat(url, "invoking app intent, url="), null);

        try {
            this.callbackName = callbackName;
            this.requestContext = requestContext;
            Uri uri = Uri.parse(url);
            Logger.debug("WebPaymentActivity", String.format("request activity start for result for uri = {%s}.", Arrays.copyOf(new Object[]{uri}, 1)));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (packageName != null && !StringUtils.isBlank(packageName)) {
                intent.setPackage(packageName);
            }
            if (isFinishing()) {
                return;
            }


            Logger.debug("WebPaymentActivity", String.format("starting activity for intent = {%s}.", Arrays.copyOf(new Object[]{intent}, 1)));
            if (intent.resolveActivity(getPackageManager()) == null) {
                Logger.log("WebPaymentActivity", "no pkg found to launch intent", null);

                String status = "FAILED";
                String reason = "INTENT_RESOLVE_ACTIVITY_NULL";

                ActivityResolver.trackLaunch(status, reason);
                String json = ApiTransport.toJson(ResponseCode.APP_INTENT_LAUNCH_FAILED, reason);

                sendBridgeCallback(callbackName, json, null, requestContext, null);
                return;
            }
            String response = ApiTransport.toJson(ResponseCode.APP_INTENT_LAUNCH_SUCCESS, null);

            ActivityResolver.trackLaunch("SUCCESS", response);

            sendBridgeCallback(callbackName, null, null, requestContext, response);
            this.resultLauncher.launch(intent);


        } catch (Exception e) {

            Logger.log("WebPaymentActivity", "error in invokeAppIntent", e);

            String localizedMessage = e.getLocalizedMessage();

            ActivityResolver.trackLaunch("FAILED", localizedMessage);

            sendBridgeCallback(callbackName, ApiTransport.toJson(ResponseCode.GENERIC_EXCEPTION, e.getLocalizedMessage()), null, requestContext, null);
        }
    }

    /**
     * Posts a JavaScript call of the named callback to the web view model.
     *
     * @param callbackName The JavaScript function to call.
     * @param error        The error payload.
     * @param extra        The third argument of the call.
     * @param context      The request context.
     * @param response     The response payload.
     */
    public final void sendBridgeCallback(String callbackName, String error, String extra, String context, String response) {
        getObjectFactory().get(SdkConfig.class);

        String script = String.format("javascript:%s('%s'  , '%s' , '%s' , '%s')", Arrays.copyOf(new Object[]{callbackName, jsStringContent(error), jsStringContent(extra), jsStringContent(context), jsStringContent(response)}, 5));
        Logger.debug("WebPaymentActivity", ParcelAssertions.concat(script, "onBridgeCallBack: "));
        if (isFinishing()) {
            return;
        }
        WebViewModel viewModel = this.webViewModel;
        BridgeCallbackEvent event = new BridgeCallbackEvent(script);
        viewModel.bridgeEvents.f(event);
    }

    // Writes a value as the body of a single-quoted JavaScript string literal.
    private static String jsStringContent(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    @Override
    public final void onBackPressed() {
        this.eventBus.reset();
        DialogBuilder builder = new DialogBuilder(this);
        BackCancelListener cancelListener = new BackCancelListener(this);
        DialogParams params = (DialogParams) builder.params;
        params.onCancelListener = cancelListener;
        params.cancelable = true;
        String title = getString(2131689538);
        ((DialogParams) builder.params).title = title;
        builder.setPositiveButton(getString(2131689541), new DialogButtonListener(this, 0));
        String negativeText = getString(2131689537);
        DialogButtonListener negativeListener = new DialogButtonListener(this, 1);
        DialogParams negativeParams = (DialogParams) builder.params;
        negativeParams.negativeButtonText = negativeText;
        negativeParams.negativeButtonListener = negativeListener;
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131427357);
        Parcelable parcelableExtra = getIntent().getParcelableExtra("data_factory");
        this.objectFactory = (ObjectFactory) parcelableExtra;
        this.webViewModel = (WebViewModel) new ViewModelLookup((f0_2) this).get(WebViewModel.class);
        ObjectFactory.appContext = getApplicationContext();
        HashMap map = (ValueMap) getObjectFactory().get(ValueMap.class);
        map.put("ObjectFactory", getObjectFactory());
        ObjectFactory factory = getObjectFactory();
        if (ObjectFactory.lookup(HttpResponseCache.class.getCanonicalName()) != null) {
            return;
        }
        try {
            Logger.debug("Utils", "trying to setup http cache ...");
            HttpResponseCache installed = HttpResponseCache.getInstalled();
            if (installed == null) {
                Context appContext = ObjectFactory.appContext;
                factory.get(SdkConfig.class);
                File file = new File(appContext.getCacheDir(), "paysdkcache");
                factory.get(SdkConfig.class);
                Logger.debug("Utils", String.format("trying to setup http cache in dir = {%s}.", Arrays.copyOf(new Object[]{file}, 1)));
                HttpResponseCache.install(file, 1048576L);
            }
            Logger.debug("Utils", "http response cache is installed");
            ObjectFactory.store(installed, HttpResponseCache.class.getCanonicalName());
        } catch (Exception e) {
            Logger logger = Logger.instance;
            String message = e.getMessage();
            logger.getClass();
        }
    }
}
