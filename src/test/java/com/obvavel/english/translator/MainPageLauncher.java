package com.obvavel.english.translator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric runs the real MainPage, with the stand-in servers up, and its window is
 * saved as target/main_page.png. Run it with: mvn test -Dtest=MainPageLauncher
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPageLauncher {
	@Test
	public void start() throws Exception {
		MainPage page = MainPageTest.launch();
		System.out.println("MainPage started; key fetched from the stand-in: " + page.finalkey);
		View window = page.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main_page.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainPage's window saved as target/main_page.png");
	}
}
