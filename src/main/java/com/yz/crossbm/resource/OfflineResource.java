/*
 * Extracts the two speech model assets into the resource directory as soon as the object is built,
 * and keeps their paths for the speech engine. copyAssets can be called again to refresh both
 * files; each path is rootDir, a slash and the asset name.
 */
package com.yz.crossbm.resource;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class OfflineResource {
    private AssetManager assets;
    private String rootDir;
    private String frontendPath;
    private String backendPath;

    public OfflineResource(Context context) throws IOException{
        assets = context.getAssets();
        rootDir = AssetUtils.getResourceDir(context);
        copyAssets();
    }

    public String getFrontendPath(){return frontendPath;}

    public String getBackendPath(){return  backendPath;}

    public void copyAssets() throws IOException{
        backendPath = extractAsset("backend_female");
        frontendPath = extractAsset("frontend_model");
    }

    private String extractAsset(String name)throws IOException{
        String outputFile = rootDir + "/" + name;
       // force is false, so an existing file is rewritten only when its hash check fails.
       AssetUtils.copyAssetIfChanged(assets, name, outputFile, false);
        return outputFile;
    }
}
