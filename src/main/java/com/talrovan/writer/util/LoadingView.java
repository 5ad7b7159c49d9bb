/*
 * A full-screen overlay that shows a loading page, swaps to an error page on failure and offers a
 * retry button. Each constructor holds the Activity through a weak reference, picks a parent (the
 * window content view unless one is passed) and, in initViews, inflates both pages and adds itself
 * to that parent. load runs a task on the UI thread after a connectivity check; no network or a
 * thrown exception brings up the error page, and the retry button later reruns the saved task on a
 * worker thread. removeFromParent detaches the overlay unless onLoadError set errorOccurred.
 */
package com.talrovan.writer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrovan.writer.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class LoadingView extends FrameLayout {
    /**
     * Request code used by every retry action passed to openSettings; 0 starts the settings screen
     * without waiting for a result.
     */
    public int settingsRequestCode = 0;
    /**
     * Public and only read here: the retry thread checks it together with loadRequested after a
     * successful rerun.
     */
    public boolean loadCompleted = false;
    private View loadingView;
    private View errorView;
    private TextView errorPromptView;
    private ViewGroup parentView;
    /**
     * Task rerun by the retry button on a background thread; set by setLoadTask and by load after
     * the callable throws.
     */
    private Callable<Void> loadTask;
    private OnRetryListener retryListener;
    /**
     * Weak so the view does not keep a finished Activity alive; most methods re-read it and return
     * early when it is cleared or the Activity is finishing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only by markLoadRequested; the retry thread removes the overlay after a successful rerun
     * only while this is true.
     */
    private boolean loadRequested = false;
    private Runnable pendingAction;
    /**
     * Run on the UI thread when load's callable throws, before the error page is shown.
     */
    private Runnable failureCallback;
    /**
     * Set by onLoadError and cleared by the retry button; while true, removeFromParent keeps the
     * overlay attached so the error page stays visible.
     */
    boolean errorOccurred;
    /**
     * Read once in initViews to reveal the remaining-text label, so it only counts when set before
     * inflation, as the boolean constructor does.
     */
    public boolean showRemainingText = false;

    public LoadingView(Activity ctx) {
        super(ctx);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        // A finishing Activity skips inflation, leaving loadingView, errorView and errorPromptView
        // null and the overlay unattached.
        if (context != null && !context.isFinishing()) {
            parentView = (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
            initViews();
        }
    }

    public LoadingView(Activity ctx, int settingRequestCode) {
        super(ctx);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        if (context != null && !context.isFinishing()) {
            this.settingsRequestCode = settingRequestCode;
            parentView = (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
            initViews();
        }
    }

    public LoadingView(Activity ctx, AttributeSet attrs) {
        super(ctx, attrs);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        if (context != null && !context.isFinishing()) {
            parentView = (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
            initViews();
        }
    }

    /**
     * Uses the given parent instead of the content view; a null parent means neither initViews nor
     * attachToParent ever adds the overlay.
     */
    public LoadingView(Activity ctx, ViewGroup parentView) {
        super(ctx);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        if (context != null && !context.isFinishing()) {
            this.parentView = parentView;
            initViews();
        }
    }

    public LoadingView(Activity ctx, ViewGroup parentView, int settingRequestCode) {
        super(ctx);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        if (context != null && !context.isFinishing()) {
            this.parentView = parentView;
            this.settingsRequestCode = settingRequestCode;
            initViews();
        }
    }

    public LoadingView(Activity ctx, ViewGroup parentView, boolean showRemain) {
        super(ctx);
        activityRef = new WeakReference<Activity>(ctx);
        Activity context = activityRef.get();
        if (context != null && !context.isFinishing()) {
            // showRemain is stored before initViews because inflation reads it to show the
            // remaining-text label.
            this.parentView = parentView;
            this.showRemainingText = showRemain;
            initViews();
        }
    }

    /**
     * Inflates both pages without a root, stacks them full size in this FrameLayout with the error
     * page hidden, wires the retry button, then adds the overlay to parentView.
     */
    private void initViews() {
        Activity ctx = activityRef.get();
        if (ctx != null && !ctx.isFinishing()) {
            //加载中界面
            loadingView = LayoutInflater.from(ctx).inflate(
                    R.layout.view_loading_page, null);
            TextView remain = (TextView) loadingView.findViewById(R.id.load_remain);
            if (showRemainingText) remain.setVisibility(VISIBLE);
            //错误界面
            errorView = LayoutInflater
                    .from(ctx)
                    .inflate(
                            R.layout.view_loading_page_error,
                            null);
            // The FrameLayout draws both pages in the same space, so the error page starts hidden
            // and only the loading page shows.
            errorView.setVisibility(View.GONE);
            //设置占满全屏
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            errorPromptView = (TextView) errorView.findViewById(R.id.loading_page_error_prompt);
            errorPromptView.setText(R.string.loading_error_text);
            final TextView errorButton = (TextView) errorView
                    .findViewById(R.id.loading_page_error_reload);
            setErrorColor(R.color.color_FF919191);
            errorButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry resets to the loading page and clears errorOccurred so
                    // removeFromParent works again. Branch order: getNetworkType equal to NETWORK_NONE shows
                    // the error, then loadTask, then retryListener.
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    errorOccurred = false;
                    if (NetworkUtils.getNetworkType(activityRef.get().getApplicationContext()) == NetworkUtils.NETWORK_NONE) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked inside the thread because the Activity may have
                                // finished between the click and this run.
                                Activity a = activityRef.get();
                                if (a == null || a.isFinishing())
                                    return;
                                a.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNetworkError();
                                    }
                                });

                            }
                        }).start();
                    } else if (loadTask != null) {
                        // loadTask runs on this new thread, so any view work inside it has to be
                        // posted to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadTask.call();
                                    // After a successful rerun the overlay is removed only when
                                    // markLoadRequested was called and loadCompleted is still
                                    // false; otherwise it stays as it is.
                                    if(loadRequested && !loadCompleted){
                                        Activity a = activityRef.get();
                                        if (a == null || a.isFinishing())
                                            return;
                                        a.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeFromParent();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // Any exception from the rerun shows the network error page;
                                    // errorOccurred is not set on this path, so removeFromParent
                                    // can still detach the overlay.
                                    e.printStackTrace();
                                    Activity a = activityRef.get();
                                    if (a == null || a.isFinishing())
                                        return;
                                    a.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNetworkError();
                                        }
                                    });
                                }
                            }

                        }).start();
                    } else if (retryListener != null) {
                        // With a network present and no load task, the listener is called directly
                        // on the UI thread.
                        retryListener.onRetry();
                    }
                }
            });
            if (parentView != null)
                parentView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void setErrorColor(int resId){
        Activity ctx = activityRef.get();
        if (ctx == null || ctx.isFinishing())
            return;
    }

    /**
     * 打开手机标准设置页面
     */
    public void openSettings(int requestCode) {
        // A nonzero code starts the system settings screen for a result, so the Activity's
        // onActivityResult gets that code back; 0 starts it plainly.
        if (requestCode != 0) {
            startSettingsActionForResult(requestCode,
                    "android.settings.SETTINGS");
        } else {
            startSettingsAction("android.settings.SETTINGS");
        }
    }

    public void startSettingsAction(String action) {
        Activity ctx = activityRef.get();
        if (ctx == null || ctx.isFinishing())
            return;
        // If no app handles the action, the ActivityNotFoundException is printed and nothing
        // opens.
        try {
            Intent i = new Intent();
            i.setAction(action);
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void startSettingsActionForResult(int code, String action) {
        Activity ctx = activityRef.get();
        if (ctx == null || ctx.isFinishing())
            return;
        try {
            Intent i = new Intent();
            i.setAction(action);
            ctx.startActivityForResult(i, code);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showNetworkError() {
        // Unlike showErrorState, this also makes the overlay itself visible again after hideView;
        // it does not set errorOccurred.
        setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorPromptView.setText("网络请求失败");
        loadingView.setVisibility(View.GONE);
        setRetryAction(new Runnable() {
            @Override
            public void run() {
                openSettings(settingsRequestCode);
            }
        });
    }


    public void setRetryAction(Runnable action) {
        pendingAction = action;
    }


    public void removeFromParent() {
        if(errorOccurred)return;
        if (parentView != null)
            parentView.removeView(LoadingView.this);
    }

    /**
     * 加载网络数据
     */
    public void load(final Callable<Void> callable){
        // The callable runs on the UI thread: runOnUiThread runs it at once when called there and
        // posts it otherwise.
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-adds the overlay if removeFromParent detached it, so load can be called again
                // on the same view.
                attachToParent();
                // No network shows the error page without running the callable or saving it, so
                // retry then only finds a task saved earlier by setLoadTask or a failed load.
                if(NetworkUtils.NETWORK_NONE == NetworkUtils.getNetworkType(activity)){
                    showErrorState();
                }else{
                    try{
                        callable.call();
                    }catch(final Exception e){
                        if(failureCallback != null)failureCallback.run();
                        setRetryAction(new Runnable() {
                            @Override
                            public void run() {
                                openSettings(settingsRequestCode);
                            }
                        });
                        // Saving the callable lets the retry button rerun it, this time on a
                        // background thread.
                        setLoadTask(callable);
                        Activity a = activityRef.get();
                        if (a == null || a.isFinishing())
                            return;
                        // This code already runs on the UI thread, so runOnUiThread calls
                        // onLoadError at once.
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoadError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     *  加载View增加到父控件
     */
    private void attachToParent(){
        // The getParent check stops a second add, which ViewGroup would reject with an exception
        // for a view that already has a parent.
        if (parentView != null && getParent() == null)
            parentView.addView(LoadingView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 无网络情况下展示错误信息
     */
    public void showErrorState(){
        // Used by load when there is no network; it leaves the overlay's own visibility and
        // errorOccurred unchanged.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorPromptView.setText("网络请求失败");
        setRetryAction(new Runnable() {
            @Override
            public void run() {
                openSettings(settingsRequestCode);
            }
        });
    }

    /**
     * 设置点击重试时执行的加载任务
     */
    public void setLoadTask(Callable<Void> callable){
        this.loadTask = callable;
    }

    /**
     * 网络请求错误，在UI线程调用会显示出错提示
     */
    public void onLoadError(Exception e){
        // Changes views, so it must run on the UI thread; setting errorOccurred keeps the error
        // page on screen through later removeFromParent calls until retry clears it.
        errorOccurred = true;
        e.printStackTrace();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorPromptView.setText("网络请求失败");
        setRetryAction(new Runnable() {
            @Override
            public void run() {
                openSettings(settingsRequestCode);
            }
        });
    }

    /**
     * 加载业务中，用以标记已经触发加载请求
     */
    public void markLoadRequested(){
        // The retry thread reads this flag to decide whether to remove the overlay after a
        // successful rerun.
        loadRequested = true;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return;
    }

    /**
     * 设置加载View的背景颜色
     */
    private void setBackgroundColorRes(int resourceId){
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return;
        // The same colour goes on both pages so switching between them shows no change of
        // background; opaque white is used when no Resources are available.
        Resources resources = activity.getResources();
        if (resources != null){
            loadingView.setBackgroundColor(resources.getColor(resourceId));
            errorView.setBackgroundColor(resources.getColor(resourceId));
        }else{
            loadingView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            errorView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    public void setFailureCallback(Runnable runnable){
        this.failureCallback = runnable;
    }

    public void showErrorStateAgain() {
        // Same steps as showErrorState: the overlay's own visibility and errorOccurred are left
        // unchanged.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorPromptView.setText("网络请求失败");
        setRetryAction(new Runnable() {
            @Override
            public void run() {
                openSettings(settingsRequestCode);
            }
        });
    }

    public void hideView(){
        // Hides the whole overlay but keeps it attached; showNetworkError or startLoading make it
        // visible again.
        setVisibility(View.GONE);
    }


    /**
     * @param retryListener the retryListener to set
     */
    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming every touch keeps taps from reaching the views under the overlay while it is
        // visible.
        return true;
    }

    public void startLoading(){
        setVisibility(VISIBLE);
        // The error page's visibility is left as is, so if it is showing it stays drawn over the
        // loading page, having been added after it.
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Called by the retry button only when a network is present and no load task has been set.
     */
    public static interface OnRetryListener {

        /**
         * callback of retry click
         */
        public void onRetry();
    }

    /**
     * 默认的alpha值
     */
    public static final int DEFAULT_ALPHA = 255 * 1 / 3;
}
