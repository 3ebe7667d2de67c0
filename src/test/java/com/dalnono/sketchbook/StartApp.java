package com.dalnono.sketchbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric as a device would: the manifest's launcher activity (or the one
 * named by -Dactivity=...), through the real Application class, with the intent extras given as
 * -Dextras=name=value,name:long=value,name:ints=800x600,name:file=/path (a content URI) ...
 * Brings it to resumed, writes a PNG of its window to target/ and prints what the screen shows.
 * Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        intent.setClassName(context, name);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String[] pair = extra.split("=", 2);
            if (pair[0].endsWith(":long")) {
                intent.putExtra(pair[0].substring(0, pair[0].length() - 5), Long.parseLong(pair[1]));
            } else if (pair[0].endsWith(":ints")) {
                String[] values = pair[1].split("x");
                int[] ints = new int[values.length];
                for (int i = 0; i < ints.length; i++) ints[i] = Integer.parseInt(values[i]);
                intent.putExtra(pair[0].substring(0, pair[0].length() - 5), ints);
            } else if (pair[0].endsWith(":file")) {
                // A file of this machine, shared as a content URI through the app's FileProvider.
                java.io.File shared = new java.io.File(context.getCacheDir(), "Temp Files/" + new java.io.File(pair[1]).getName());
                shared.getParentFile().mkdirs();
                java.nio.file.Files.copy(java.nio.file.Paths.get(pair[1]), shared.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(pair[0].substring(0, pair[0].length() - 5),
                        androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", shared));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        // A device creates the manifest's content providers before the first activity; Robolectric doesn't.
        android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // The editor asks a phone for landscape and lays itself out only then, as after the rotation.
        if (name.endsWith(".DrawingActivity")) RuntimeEnvironment.setQualifiers("+land");
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Activity: " + name);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("Action bar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        // AppCompat keeps the options menu in its action bar, a Toolbar.
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        Menu menu = bar == null ? null : bar.getMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("Menu item: " + menu.getItem(i).getTitle());
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/" + type.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + file);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
