/*
 * Exposes a single ArcfaceAction to the router under the action name "operation".
 */
package com.quaralia.arcface.plugin;

import app.router.ActionProvider2;

public class ArcfaceProvider extends ActionProvider2{
    @Override
    public void registerActions(){
        registerAction("operation", new ArcfaceAction());
    }
}
