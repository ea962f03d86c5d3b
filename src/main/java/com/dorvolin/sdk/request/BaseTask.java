/*
 * Common base for the request tasks. start() runs the stored RequestData through AsyncTask:
 * doInBackground makes the network call on a worker thread, and onPostExecute hands the string
 * result to the subclass's handleResponse on the main thread. The timeout given at construction
 * decides whether that call is timed. Subclasses parse the body and report to the Presenter held
 * in listener; the onSuccess and onFail defined here only write to the log.
 */
package com.dorvolin.sdk.request;

import android.os.AsyncTask;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.AppNetworkUtil;
import com.dorvolin.sdk.util.LogUtil;

public abstract class BaseTask extends AsyncTask implements RequestTask {

    protected Presenter listener;
    protected RequestData request;
    protected int timeout = 0; // 默认 0不启用超时控制

    public BaseTask(Presenter presenter, RequestData request){
        this.listener = presenter;
        this.request = request;
        this.timeout = 0;
    }

    public BaseTask(Presenter presenter, RequestData request, int timeout){
        this.listener = presenter;
        this.request = request;
        this.timeout = timeout;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return executeRequest((RequestData[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        dispatchResult((String) obj);
    }

    @Override
    public void start(){
        execute(new RequestData[]{request});
    }

    @Override
    public boolean cancelTask() {
        // cancel(true) may interrupt the worker thread. A cancelled task gets onCancelled instead
        // of onPostExecute, so handleResponse is not reached.
        return cancel(true);
    }

    protected String executeRequest(RequestData ... params){
            RequestData request = params[0];
            // Any nonzero timeout, including a negative one, takes the timed path. For example,
            // 5000 leads to executeWithTimeout(request, 5000).
            if (timeout != 0) {
                return AppNetworkUtil.executeWithTimeout(request, timeout);
            }else{
                return AppNetworkUtil.execute(request);
            }
    }

    protected void dispatchResult(String result){
        super.onPostExecute(result);
        handleResponse(result);
    }

    protected abstract void handleResponse(String result);

    @Override
    public void onSuccess(BaseResponse response) {
        LogUtil.log(response.getDataJSON().toString());
    }

    @Override
    public void onFail(Error errors) {
        LogUtil.log(errors.getCode()+":"+errors.getMsg());
    }




}
