/*
 * Tracks one pending image request: its Uri, a cancel flag and the (view, responser) pairs waiting
 * for its result. Pairs are matched by reference, so recording the same pair twice keeps one copy,
 * and remove deletes one match. When the image arrives, loopResponse hands it to every pair,
 * newest first.
 */
package com.brivatia.sunlogin.image;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class RequestEntity {
    Uri request;
    /**
     * Volatile because the manager sets it while the executor's worker thread reads it before
     * decoding.
     */
    volatile boolean cancel;
    /**
     * Created on the first record; null and empty both mean nobody is waiting.
     */
    private ArrayList<Recorder> responsers;

    public RequestEntity(Uri req) {
        request = req;
    }

    public boolean containResponser(View view, ImageResponser responser) {
        boolean ret = false;
        int count = responsers == null ? 0 : responsers.size();
        for(int i = count-1; i >= 0; --i) {
            View v = responsers.get(i).view;
            ImageResponser res = responsers.get(i).response;
            if(v == view && res == responser) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns false and adds nothing when the pair is already present; a null view or null
     * responser is allowed and matched as null.
     */
    public boolean record(View view, ImageResponser responser) {
        boolean ret = false;
        if(!containResponser(view, responser)) {
            if(responsers == null) {
                responsers = new ArrayList<RequestEntity.Recorder>(5);
            }
            Recorder rcd = new Recorder();
            rcd.view = view;
            rcd.response = responser;
            responsers.add(rcd);
            ret = true;
        }
        return ret;
    }

    public boolean hasResponser() {
        return responsers != null && responsers.size() > 0;
    }

    public boolean remove(View view, ImageResponser responser) {
        boolean ret = false;
        int count = responsers == null ? 0 : responsers.size();
        for(int i=count-1; i >= 0; --i) {
            View v = responsers.get(i).view;
            ImageResponser res = responsers.get(i).response;
            if(v == view && res == responser) {
                if(responsers.remove(i) != null) {
                    ret = true;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * A responser takes precedence over its view. Without one, an ImageView gets the bitmap set
     * directly, and a pair with neither is skipped.
     */
    public void loopResponse(ImageEntity entity) {
        int count = responsers == null ? 0 : responsers.size();
        for(int i=count-1; i >= 0; --i) {
            View v = responsers.get(i).view;
            ImageResponser res = responsers.get(i).response;
            if(res != null) {
                res.onResponse(request, entity != null, v, entity);
            } else if(null != v && v instanceof ImageView && entity != null) {
                ((ImageView)v).setImageBitmap(entity.getBitmap());
            }
        }
    }


    static class Recorder {
        View view;
        ImageResponser response;
    }
}
