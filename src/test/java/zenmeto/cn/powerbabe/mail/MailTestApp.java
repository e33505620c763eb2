package zenmeto.cn.powerbabe.mail;

import android.app.Application;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;

/**
 * The parts of the app's Application the mail screens use: the MVPArt component, the utilcode
 * caches and Cxt. The mail proxy is pointed at a closed local port, so requests fail at once.
 */
public class MailTestApp extends Application implements App {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Cxt.set(this);
        Utils.init(this);
        appComponent = new AppComponent(this);
        MailApp.setServerUrl("http://127.0.0.1:9/");
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
