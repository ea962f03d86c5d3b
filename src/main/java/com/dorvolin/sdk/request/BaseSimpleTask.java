/*
 * Minimal AsyncTask wrapper: start() executes with the stored RequestData, doInBackground calls
 * AppNetworkUtil.execute on the worker thread, and onPostExecute passes the string result to
 * dispatchResult, which calls the subclass's handleResponse. It has no timeout option and leaves
 * onSuccess and onFail to subclasses.
 */
package com.dorvolin.sdk.request;

import android.os.AsyncTask;

import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.AppNetworkUtil;

public abstract class BaseSimpleTask extends AsyncTask implements RequestTask {

    protected Presenter listener;
    protected RequestData request;

    public BaseSimpleTask(Presenter presenter, RequestData request){
        this.listener = presenter;
        this.request = request;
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
        // AsyncTask allows execute only once per instance, so start can be called once; a retry
        // needs a new task.
        execute(new RequestData[]{request});
    }

    @Override
    public boolean cancelTask() {
        return cancel(true);
    }

    protected String executeRequest(RequestData ... params){
        return AppNetworkUtil.execute(params[0]);
    }

    protected void dispatchResult(String result){
        super.onPostExecute(result);
        handleResponse(result);

    }

    protected abstract void handleResponse(String result);


}
