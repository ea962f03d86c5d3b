package com.dorvolin.sdk.request;

import android.os.AsyncTask;

import com.dorvolin.sdk.entity.request.BaseRequest;
import com.dorvolin.sdk.presenter.RegisterPresenter;
import com.dorvolin.sdk.util.SimpleRequestEncoder;

public abstract class BaseSimpleTask extends AsyncTask implements RequestCallback {

    protected RegisterPresenter listener;
    protected BaseRequest request;

    public BaseSimpleTask(RegisterPresenter presenter, BaseRequest request){
        this.listener = presenter;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return encodeRequest((BaseRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        dispatchResult((String) obj);
    }

    @Override
    public void start(){
        execute(new BaseRequest[]{request});
    }

    @Override
    public boolean cancelTask() {
        return cancel(true);
    }

    protected String encodeRequest(BaseRequest ... params){
        return SimpleRequestEncoder.execute(params[0]);
    }

    protected void dispatchResult(String result){
        super.onPostExecute(result);
        handleResponse(result);

    }

    protected abstract void handleResponse(String result);


}
