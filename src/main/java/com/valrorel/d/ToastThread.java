/*
 * Shows a short Toast from a background thread by preparing a Looper on that thread first;
 * Looper.loop then keeps the thread running. The owner argument is not stored.
 */
package com.valrorel.d;

import android.os.Looper;
import android.widget.Toast;

import com.selranex.DogApp;

final class ToastThread extends Thread {
    
    private final String message;    
    
    ToastThread(final DownloadTask owner, final String message) {
        super();
        this.message = message;
    }

    @Override
    public void run() {
        Looper.prepare();  
        Toast.makeText(DogApp.appContext, message,Toast.LENGTH_SHORT).show();      
        Looper.loop();  
    }
}
