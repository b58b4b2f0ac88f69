/*
 * Base for application managers: it keeps the IApplication given at construction so subclasses can
 * reach other managers and the context through getApplication.
 */
package com.brivatia.sunlogin.system;

import com.brivatia.sunlogin.application.IApplication;
import com.brivatia.sunlogin.application.IManager;

public class OrayManager implements IManager{
    
    private IApplication mApp = null;
    
    public OrayManager(IApplication app){
        mApp = app;
    }
    
    public IApplication getApplication(){
        return mApp;
    }
}
