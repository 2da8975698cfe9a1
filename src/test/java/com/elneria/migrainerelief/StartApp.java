/*
 * Renders two screens to PNG files under target and prints their absolute paths: first the home
 * activity's decor view, then the settings dialog's window after openSettings. NATIVE graphics
 * mode is needed so that the views actually paint into the bitmap.
 */
package com.elneria.migrainerelief;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on purpose (mvn -q test -Dtest=StartApp): saves the home screen, presses
 * Settings and saves the settings dialog.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness{

	@Test
	public void start() throws Exception{
		System.out.println("Home screen: " + save(home.getWindow().getDecorView(), "home.png"));
		openSettings();
		System.out.println("Settings screen: " + save(home.settingsDialog.getDialog().getWindow().getDecorView(), "settings.png"));
	}

	/**
	 * Draws the view at its laid-out size. A view with zero width or height makes createBitmap
	 * throw, and a missing target directory makes the FileOutputStream throw. An existing file of
	 * the same name is overwritten.
	 */
	private static String save(View view, String name) throws Exception{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)){
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
