package calbetia.vcms.experience;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.dto.JsonData;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.views.MainMenuActivity;

/**
 * The app's start (not a test): launches MainMenuActivity against the content stand-in, waits for
 * the first sync, writes a screenshot of the main menu to main-menu.png in the build folder and
 * prints the menu's texts and the stored service keys.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainMenuActivity menu = AppRunner.startSynced().get();

		View root = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(buildDir(), "main-menu.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main menu screenshot: " + png.getAbsolutePath());

		int[] buttons = { R.id.btn_menu_find_dealer, R.id.btn_menu_inspiration, R.id.btn_menu_blinds, R.id.btn_menu_gallery };
		for (int id : buttons) {
			Button button = (Button) menu.findViewById(id);
			System.out.println("Button: " + button.getText() + (button.isEnabled() ? "" : " (disabled)"));
		}

		ExpApplication app = ExpApplication.getInstance();
		for (ServiceInfo si : app.getServiceManager().getServices()) {
			JsonData json = app.getSqlHelper().getJson(si.getKey());
			System.out.println("Stored: " + si.getKey() + (json == null ? " (none)" : " " + json.getJson().length() + " chars"));
		}
	}

	/**
	 * The build folder, taken from the resource package path the build writes into test_config.
	 */
	private static File buildDir() throws Exception {
		Properties config = new Properties();
		InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		return new File(config.getProperty("android_resource_apk")).getParentFile();
	}
}
