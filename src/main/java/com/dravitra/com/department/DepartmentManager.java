/*
 * Keeps one shared manager that asks DoctorApi for the department list. On a successful reply it
 * saves the list to the app's province store on an IO thread, then sends broadcast code 6.
 * needReload is cleared before each request and set again when any reply arrives, success or
 * failure. So reloadIfNeeded starts no new request while one is pending, and after a reply the
 * next call fetches again.
 */
package com.dravitra.com.department;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.patient.address.DoctorApi;
import com.quanenix.lib.activity.ActivityHelper;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.LogUtil;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description:  管理科室数据，加载后在本地缓存
 */
public class DepartmentManager implements ResponseCallback
{
    private static DepartmentManager instance;
    private DoctorApi loader;
    private boolean needReload = true;

    private DepartmentManager()
    {
        loader = new DoctorApi();
        // Registering this manager as the callback routes every DoctorApi reply to onResponse.
        loader.setCallback(this);
    }

    public static DepartmentManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DepartmentManager.class)
            {
                instance = new DepartmentManager();
            }
        }
        return instance;
    }

    public void reloadIfNeeded()
    {
        if (needReload)
        {
            needReload = false;
            loader.getDepartments();
        }
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        needReload = true;
        if (response.isSuccess())
        {
            // Only a Depsorts[] payload is stored; a successful reply carrying any other data type
            // is dropped without a broadcast.
            if (response.data instanceof Depsorts[]) //数据解析
            {
                Depsorts[] depsorts = response.castData(Depsorts[].class);
                // observeOn(Schedulers.io()) runs the store write and the broadcast on an IO
                // thread, not on the thread that delivered the reply.
                Observable.just(depsorts).observeOn(Schedulers.io()).subscribe(new Action1<Depsorts[]>()
                {
                    @Override
                    public void call(Depsorts[] depsorts)
                    {
                        App app = App.getInstance();
                        app.getProvinceStore().saveDepsorts(Arrays.asList(depsorts));
                        LogUtil.info(getClass(),"Thread.currentThread().getName() = "+Thread.currentThread().getName());
                        ActivityHelper.sendBroadcast(app, 6);
                    }
                });
            }
        }
    }
}
