/*
 * Inflates R.layout.dialog_update into an alert dialog whose button fetches a file from
 * downloadUrl with OkHttp and then opens it with the package installer. apkName and downloadUrl
 * are read when the button is tapped, so their setters must run before that. OkHttp's callbacks
 * run off the main thread, so the failure reset and the install are both posted through
 * mainHandler. A network error or a non-2xx reply puts the button back, so the user can try again.
 */
package net.evnezo.base.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.evnezo.trip.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * New-version dialog. Its button downloads the apk into the app's files and opens the installer.
 */
public class UpdateDialog extends AlertDialog {

    /**
     * Bound to the main looper, so the background HTTP callbacks can touch views and start
     * activities.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView contentTv;
    private final Button updateBt;
    private String apkName;
    private String downloadUrl;

    public UpdateDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        contentTv = view.findViewById(R.id.update_content_tv);
        updateBt = view.findViewById(R.id.update_bt);
        updateBt.setOnClickListener(v -> download());
        setTitle("发现新版本");
        setView(view);
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCancel(boolean cancel) {
        setCancelable(cancel);
    }

    private void download() {
        // Disabling the button keeps a second tap from starting a parallel download into the same
        // file.
        updateBt.setEnabled(false);
        updateBt.setText("正在下载...");
        File dir = getContext().getExternalFilesDir(null);
        // Uses app-specific external storage when it exists, and falls back to the internal cache
        // directory otherwise.
        File apk = new File(dir != null ? dir : getContext().getCacheDir(), apkName);
        new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> onDownloadFailed());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path, including the thrown
                // error.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Turns a non-2xx status into an IOException, so it takes the same branch
                        // as a network error.
                        throw new IOException(r.message());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                        sink.writeAll(r.body().source());
                    }
                    // Posted only after the sink has closed, so the installer gets the complete
                    // file.
                    mainHandler.post(() -> install(apk));
                } catch (IOException e) {
                    // Reuses the failure branch, which posts the button reset to the main thread.
                    onFailure(call, e);
                }
            }
        });
    }

    private void onDownloadFailed() {
        updateBt.setEnabled(true);
        updateBt.setText("立即更新");
        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider.getUriForFile needs a provider registered under this authority (package
        // name plus ".fileprovider") that covers the chosen directory, or it throws.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(intent);
    }
}
