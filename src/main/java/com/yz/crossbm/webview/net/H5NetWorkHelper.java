/*
 * Lazily builds one shared H5RequestInterface proxy from the Retrofit instance inherited from
 * RetrofitClient.
 */
package com.yz.crossbm.webview.net;

import com.yz.crossbm.network.RetrofitClient;

class H5NetWorkHelper extends RetrofitClient {

    private static volatile H5RequestInterface requestInterface;

    public static H5RequestInterface getRequestInterface(){
        // Double-checked locking. The volatile field makes the lock-free first check see a fully
        // built proxy. The second check under the class lock stops two threads from both creating
        // one.
        if( requestInterface==null){
            synchronized (H5NetWorkHelper.class) {
                if(requestInterface==null){
                    requestInterface = getRetrofit().create(H5RequestInterface.class);
                }

            }
        }
        return requestInterface;
    }

}
