/*
 * Hosts a payment flow in a fragment activity. It reads an object factory from the launching
 * Intent, sets up view models and a shared HTTP response cache, then acts on payment results by
 * showing a pay page, opening another app, or finishing with a result. Web-side requests to open
 * an app go through invokeAppIntent, which launches a VIEW Intent and reports back through
 * sendBridgeCallback; that method builds a javascript: call and posts it as a BridgeCallbackEvent
 * on the web view model's LiveData. The launcher registered in the constructor sends the app's
 * answer to MultiTaskHandler kind 0, which sends a second callback. onCreate must run before any
 * callback, because objectFactory and webViewModel are set only there.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Parcelable;

import bridge.BridgeCallbackEvent;

import bridgehost.BridgeHost;

import util.Logger;
import util.ParcelAssertions;

import app.core.ConfigInitStrategy;

import events.EventBus;

import app.core2.ActivityResolver;

import payresult.BridgeResponse;

import result.ResponseCode;

import sdk.payment.R;

import events.ValueMap;

import kotlin.text.StringsKt;

import androidx.fragment.app.FragmentActivity;
import android.app.AlertDialog;

import viewmodel.WebViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import android.content.ActivityNotFoundException;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import events.EmptyParcelable;
import payPage.PayPageFragment;
import ui.belrebex.PaymentViewModel;
import ui.belrebex.PaymentViewModelFactory;
import ui.belrebex.state.PaymentPageStateHolder;
import ui.belrebex.state.PaymentResult;

public class WebPaymentActivity extends FragmentActivity implements BridgeHost {
    /**
     * Together with requestContext, saved by invokeAppIntent so the activity-result handler can
     * later answer the same web callback.
     */
    public String callbackName;
    /**
     * Registered in the constructor because result launchers must be registered before the
     * activity reaches the started state.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    public String requestContext;
    /**
     * Read from the data_factory extra in onCreate and null until then.
     */
    public EmptyParcelable objectFactory;

    public final EventBus eventBus = new EventBus();

    /**
     * Set in onCreate; sendBridgeCallback posts to its liveData.
     */
    public WebViewModel webViewModel;

    public WebPaymentActivity() {
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiTaskHandler(0, this));
        this.resultLauncher = launcher;
    }

    public final EmptyParcelable getObjectFactory() {
        return this.objectFactory;
    }


    public final void invokeAppIntent(String requestContext, String url, String packageName, String callbackName) {
        Logger.log("WebPaymentActivity", ParcelAssertions.concat(url, "invoking app intent, url="), null);

        try {
            // Stored before anything can fail, so the result handler and every error path below
            // answer the same callback.
            this.callbackName = callbackName;
            this.requestContext = requestContext;
            Uri uri = Uri.parse(url);
            Logger.d("WebPaymentActivity", String.format("request activity start for result for uri = {%s}.", Arrays.copyOf(new Object[]{uri}, 1)));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // A null or blank package leaves the Intent open to any app that handles the URI.
            if (packageName != null && !StringsKt.isBlank(packageName)) {
                intent.setPackage(packageName);
            }
            // A finishing activity launches nothing and sends no callback.
            if (isFinishing()) {
                return;
            }


            Logger.d("WebPaymentActivity", String.format("starting activity for intent = {%s}.", Arrays.copyOf(new Object[]{intent}, 1)));
            // When no app resolves the Intent, nothing is launched and the web side gets
            // APP_INTENT_LAUNCH_FAILED as the error argument.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Logger.log("WebPaymentActivity", "no pkg found to launch intent", null);

                String status = "FAILED";
                String reason = "INTENT_RESOLVE_ACTIVITY_NULL";

                ActivityResolver.sendIntentResponseEvent(status, reason);
                String json = BridgeResponse.toJson(ResponseCode.APP_INTENT_LAUNCH_FAILED, reason);

                sendBridgeCallback(callbackName, json, null, requestContext, null);
                return;
            }
            // The success callback goes out before the launch, so the web side first hears that
            // the app opened and later gets the outcome through the kind 0 handler.
            String response = BridgeResponse.toJson(ResponseCode.APP_INTENT_LAUNCH_SUCCESS, null);

            ActivityResolver.sendIntentResponseEvent("SUCCESS", response);

            sendBridgeCallback(callbackName, null, null, requestContext, response);
            this.resultLauncher.launch(intent);


        } catch (Exception e) {

            // Any exception, such as a launch failure, becomes a GENERIC_EXCEPTION error callback
            // carrying the exception's message.
            Logger.log("WebPaymentActivity", "error in invokeAppIntent", e);

            String localizedMessage = e.getLocalizedMessage();

            ActivityResolver.sendIntentResponseEvent("FAILED", localizedMessage);

            sendBridgeCallback(callbackName, BridgeResponse.toJson(ResponseCode.GENERIC_EXCEPTION, e.getLocalizedMessage()), null, requestContext, null);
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
        getObjectFactory().get(ConfigInitStrategy.class);

        String script = String.format("javascript:%s('%s'  , '%s' , '%s' , '%s')", Arrays.copyOf(new Object[]{callbackName, jsStringContent(error), jsStringContent(extra), jsStringContent(context), jsStringContent(response)}, 5));
        Logger.d("WebPaymentActivity", ParcelAssertions.concat(script, "onBridgeCallBack: "));
        // Once the activity is finishing, the callback is dropped.
        if (isFinishing()) {
            return;
        }
        WebViewModel viewModel = this.webViewModel;
        BridgeCallbackEvent event = new BridgeCallbackEvent(script);
        // postValue can be called from any thread and hands only the latest value to the main
        // thread, so two quick posts may reach observers as one.
        viewModel.liveData.postValue(event);
    }

    // Writes a value as the body of a single-quoted JavaScript string literal (null as the empty string).
    private static String jsStringContent(String value) {
        if (value == null) {
            return "";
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
        // Resets the event bus and shows a confirmation dialog instead of calling super, so
        // pressing back alone does not close the activity; the dialog's cancel and button
        // listeners decide what follows.
        this.eventBus.reset();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        BackCancelListener cancelListener = new BackCancelListener(this);
        builder.setOnCancelListener(cancelListener);
        builder.setCancelable(true);
        String title = getString(R.string.payment_cancel_title);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.payment_cancel_positive), new DialogButtonListener(this, 0));
        String negativeText = getString(R.string.payment_cancel_negative);
        DialogButtonListener negativeListener = new DialogButtonListener(this, 1);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_payment);
        // Every later lookup, including ValueMap and the payment view model factory, goes through
        // the factory taken from this extra.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("data_factory");
        this.objectFactory = (EmptyParcelable) parcelableExtra;
        this.webViewModel = (WebViewModel) new ViewModelProvider(this).get(WebViewModel.class);
        // Kept in a static so later code, such as the cache setup below, can use the application
        // context without holding this activity.
        EmptyParcelable.context = getApplicationContext();
        HashMap map = (ValueMap) getObjectFactory().get(ValueMap.class);
        // Registers the factory in its own ValueMap under ObjectFactory.
        map.put("ObjectFactory", getObjectFactory());
        PaymentViewModel paymentViewModel = new ViewModelProvider(this, new PaymentViewModelFactory(getObjectFactory(), getIntent().getExtras())).get(PaymentViewModel.class);
        // Observed with this activity as owner, so results are delivered only while it is at least
        // started and observation ends on destroy.
        paymentViewModel.getResultLiveData().observe(this, this::onPaymentResult);
        EmptyParcelable factory = getObjectFactory();
        // Once an installed cache has been written to EmptyParcelable under the class's canonical
        // name, later creations skip the setup below.
        if (EmptyParcelable.read(HttpResponseCache.class.getCanonicalName()) != null) {
            return;
        }
        try {
            Logger.d("Utils", "trying to setup http cache ...");
            // An already installed cache is reused; otherwise one of 1,048,576 bytes (1024 × 1024)
            // is installed in paysdkcache under the app's cache directory.
            HttpResponseCache installed = HttpResponseCache.getInstalled();
            if (installed == null) {
                Context appContext = EmptyParcelable.context;
                factory.get(ConfigInitStrategy.class);
                File file = new File(appContext.getCacheDir(), "paysdkcache");
                factory.get(ConfigInitStrategy.class);
                Logger.d("Utils", String.format("trying to setup http cache in dir = {%s}.", Arrays.copyOf(new Object[]{file}, 1)));
                installed = HttpResponseCache.install(file, 1048576L);
            }
            Logger.d("Utils", "http response cache is installed");
            EmptyParcelable.write(installed, HttpResponseCache.class.getCanonicalName());
        } catch (Exception e) {
            // A cache setup failure is only logged, and the activity carries on with creation.
            String message = e.getMessage();
            Logger.logError("Utils", "http response cache could not be set up: " + message);
        }
    }

    // The payment app opened for an OpenIntent state: its answer is the transaction's answer.
    private final ActivityResultLauncher<Intent> appLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Passes the app's result code and data through unchanged as this activity's
                // result, then finishes.
                setResult(result.getResultCode(), result.getData());
                finish();
            });

    // Acts once on the state that the pay call's answer led to.
    private void onPaymentResult(PaymentResult paymentResult) {
        // States other than the five checked below, null included, leave the activity as it is.
        PaymentPageStateHolder state = paymentResult.consume();
        if (state instanceof PaymentPageStateHolder.Redirect) {
            Bundle arguments = new Bundle();
            // The new page gets the same factory and the redirect URL as arguments and replaces
            // whatever payment_container holds.
            arguments.putParcelable("data_factory", getObjectFactory());
            arguments.putString("URL", ((PaymentPageStateHolder.Redirect) state).getRedirectUrl());
            PayPageFragment fragment = new PayPageFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_container, fragment).commit();
        } else if (state instanceof PaymentPageStateHolder.OpenIntent) {
            PaymentPageStateHolder.OpenIntent openIntent = (PaymentPageStateHolder.OpenIntent) state;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(openIntent.getIntentUrl()));
            // An empty app name lets any app that handles the URL open it, while a non-empty one
            // pins the Intent to that package.
            if (!openIntent.getOpenIntentWithApp().isEmpty()) {
                intent.setPackage(openIntent.getOpenIntentWithApp());
            }
            try {
                appLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can open it, the failure is sent as an event before the activity
                // finishes cancelled with the exception message.
                PaymentViewModel.Companion.sendOpenAppFailedEvent(openIntent.getIntentUrl(), openIntent.getOpenIntentWithApp(), e.getMessage());
                finishWithError(e.getMessage());
            }
        } else if (state instanceof PaymentPageStateHolder.UpiCollect) {
            // Finishes at once with RESULT_OK and no data Intent.
            setResult(RESULT_OK);
            finish();
        } else if (state instanceof PaymentPageStateHolder.Failure) {
            // Failure passes its raw text, and Error its message, as the error extra.
            finishWithError(((PaymentPageStateHolder.Failure) state).getRaw());
        } else if (state instanceof PaymentPageStateHolder.Error) {
            finishWithError(((PaymentPageStateHolder.Error) state).getMessage());
        }
    }

    // Ends cancelled; the message is the error that the Flutter caller gets.
    private void finishWithError(String message) {
        // The message goes under the error extra key, and a null message is stored as null.
        setResult(RESULT_CANCELED, new Intent().putExtra("error", message));
        finish();
    }
}
