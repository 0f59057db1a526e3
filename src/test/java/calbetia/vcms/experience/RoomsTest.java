/*
 * Covers the rooms screen reached by the sun swipe on the main menu, and the camera flow that
 * places a window on a new photo. Images are compared by colour: the pixel an image view shows is
 * checked against the pixel decoded from the file a content model names, tying each view to one
 * model image. A shadow camera replaces takePicture so the camera screen receives real JPEG bytes.
 * The window editor is then driven by hand-built multi-touch events, and the saved gallery record
 * is read back from storage. The last test checks RoomWindowCropper's output sizes with native
 * graphics.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.CameraView;
import calbetia.vcms.experience.customviews.DragScaleImageView;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.views.ChooseRoomActivity;
import calbetia.vcms.experience.views.MainMenuActivity;
import calbetia.vcms.experience.views.ModelInfoActivity;
import calbetia.vcms.experience.views.MyGalleryWindowEditActivity;
import calbetia.vcms.experience.views.RoomProductsActivity;
import calbetia.vcms.experience.views.TakePictureActivity;

/** Jobs 5 and 6: rooms and windows, and a window placed on a picture taken with the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomsTest.JpegCamera.class)
public class RoomsTest {

	/** The device camera, whose picture is a real JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Robolectric fills this field with the Camera being shadowed, which is passed back to the
		 * JPEG callback.
		 */
		@RealObject
		private Camera mCamera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, and the shutter and raw callbacks are ignored. A
			// 320 by 240 bitmap compressed at quality 90 gives bytes that decode like a real
			// camera picture.
			Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xFF336699);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), mCamera);
		}
	}

	private static RoomProductsActivity openRooms() {
		// A null event is passed, since only the handler's effect of starting the rooms screen is
		// used.
		MainMenuActivity menu = AppRunner.startSynced().get();
		menu.handleSunSwipedEvent(null);
		return AppRunner.startNextActivity(menu);
	}

	/** Centre pixel of what an image view shows (the content stand-in's images are solid colours). */
	private static int shown(View view) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// The centre pixel stands for the whole image, which holds only for single-colour images.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int colourOf(String path) {
		// Pixel (0,0) of the decoded file is compared with the centre of a view's bitmap, so any
		// scaling the view applies does not change the match for a solid image.
		return BitmapFactory.decodeFile(path).getPixel(0, 0);
	}

	private static View page(Activity activity, int position) {
		// Pages in the product gallery are tagged with their position.
		return ((ViewGroup) activity.findViewById(R.id.room_products_gallery)).findViewWithTag(position);
	}

	/** The Change frame item of the action bar's menu. */
	private static MenuItem changeFrame(Activity activity) {
		return AppRunner.find(activity.getWindow().getDecorView(), ActionMenuView.class, null).getMenu().findItem(R.id.menu_item_change_frame);
	}

	@Test
	public void sunSwipeShowsRoom_switchRoom_changeFrame_details_share() {
		RoomProductsActivity rooms = openRooms();
		ExpApplication app = ExpApplication.getInstance();
		List<Room> all = app.getRepo().getModels(app.getServiceManager().getRoomInfo());
		RoomProduct first = all.get(0).getProducts().get(0);
		// The background, the room picture and page 0 must show the first room's dark background,
		// its first product in the room, and that product's augmentation image, each with the
		// false frame flag.
		assertEquals(colourOf(all.get(0).getBackgroundDarkImage()), shown(rooms.findViewById(R.id.img_room_background)));
		assertEquals(colourOf(first.getRoomWithProductImage(false)), shown(rooms.findViewById(R.id.img_room)));
		assertEquals(colourOf(first.getAugmentationImage(false)), shown(page(rooms, 0)));
		// The first window has a plastic frame only, the second both.
		assertFalse(changeFrame(rooms).isVisible());
		((ViewPager) rooms.findViewById(R.id.room_products_gallery)).setCurrentItem(1);
		// Moving to page 1 updates the menu, and running pending work lets that update land before
		// the visibility check.
		AppRunner.idle();
		assertTrue(changeFrame(rooms).isVisible());

		rooms.findViewById(R.id.btn_switch_room).performClick();
		ChooseRoomActivity chooser = AppRunner.startNextActivity(rooms);
		ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).clickFirstItemContainingText("Bedroom");
		assertTrue(chooser.isFinishing());
		// The chooser finishes itself, and its result is handed back to the rooms screen by hand.
		shadowOf(rooms).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppRunner.idle();
		// The second room in repository order is the one picked as Bedroom, so its first product
		// must now fill page 0.
		RoomProduct bedroom = all.get(1).getProducts().get(0);
		assertEquals(colourOf(bedroom.getAugmentationImage(false)), shown(page(rooms, 0)));

		// Change frame flips the flag, so page 0 and the room picture switch to the images for
		// true.
		shadowOf(rooms).clickMenuItem(R.id.menu_item_change_frame);
		AppRunner.idle();
		assertEquals(colourOf(bedroom.getAugmentationImage(true)), shown(page(rooms, 0)));
		assertEquals(colourOf(bedroom.getRoomWithProductImage(true)), shown(rooms.findViewById(R.id.img_room)));

		shadowOf(rooms).clickMenuItem(R.id.menu_item_window_details);
		ModelInfoActivity info = AppRunner.startNextActivity(rooms);
		assertEquals("Panorama window", ((TextView) info.findViewById(R.id.txt_window_name)).getText().toString());

		// What the share provider does with the picked app.
		rooms.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		// Only a bare send intent is started. The recorded intent must still carry the window's
		// name and a link built from the app locale and item id 103.
		Intent share = shadowOf(rooms).getNextStartedActivity();
		assertEquals("Panorama window", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Have a look at http://www.vendor.example?language=" + app.getLocale() + "&servicetype=windows&itemId=103",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noRoomDataApologisesAndCloses() {
		// No synced start is made here, so the rooms screen opens without room data and shows the
		// apology.
		AppRunner.prepareDevice();
		RoomProductsActivity rooms = Robolectric.buildActivity(RoomProductsActivity.class).setup().get();
		AppRunner.idle();
		AlertDialog apology = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rooms.getString(R.string.rooms_data_empty), shadowOf(apology).getMessage().toString());
		// Confirming the apology closes the screen.
		apology.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(rooms.isFinishing());
	}

	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			// Every pointer uses the first x as its y. One value therefore moves a single finger
			// diagonally, and two fingers sit on one horizontal line whose spacing is their x
			// difference.
			coords[i].y = xs[0];
		}
		// The pointer count and arrays come from xs. Times, meta and button state, device, edge
		// flags, source and flags are zero, and the x and y precision are 1.
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void cameraPicture_windowDraggedAndScaled_savedToMyGallery() throws Exception {
		RoomProductsActivity rooms = openRooms();
		rooms.findViewById(R.id.btn_camera).performClick();
		TakePictureActivity camera = AppRunner.startNextActivity(rooms);
		CameraView preview = (CameraView) camera.findViewById(R.id.camera_take_picture);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// The fake surface holder reports no surface on its own, so each registered callback is
		// told the surface exists before the footer is pressed.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Pressing the footer takes the picture; the camera screen must then finish and start the
		// editor.
		camera.findViewById(R.id.ll_camera_footer).performClick();
		assertTrue(camera.isFinishing());

		MyGalleryWindowEditActivity edit = AppRunner.startNextActivity(camera);
		DragScaleImageView window = (DragScaleImageView) edit.findViewById(R.id.img_window);
		// One finger goes down at (10,10) and moves to (40,40), a drag of 30 on both axes, which
		// the position checks below expect.
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40));
		// Pointer index 1 is packed into the action's index bits, marking the second finger going
		// down at (240,40), 200 away from the first.
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 240));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 340));
		// The spacing grows to 300 and then 600 before the second finger lifts, and the view must
		// then report a scale of 2.0.
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 640));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 640));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40));
		assertEquals(30, window.getXPosition());
		assertEquals(30, window.getYPosition());
		assertEquals(2.0f, window.getCurrentScale(), 0.001f);

		edit.findViewById(R.id.ll_camera_footer).performClick();
		AppRunner.idle();
		assertTrue(edit.isFinishing());
		// The first record stored under my_gallery must carry the same position and scale, a false
		// showWood flag and both image files.
		JSONObject photo = new JSONArray(ExpApplication.getInstance().getSqlHelper().getJson("my_gallery").getJson()).getJSONObject(0);
		assertEquals(30, photo.getInt("x"));
		assertEquals(30, photo.getInt("y"));
		assertEquals(2.0, photo.getDouble("scale"), 0.001);
		assertEquals(false, photo.getBoolean("showWood"));
		assertTrue(new File(photo.getString("imageWith")).exists());
		assertTrue(new File(photo.getString("imageWithout")).exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roomWindowCropper_wideAndTallSourcesComeBackAtTargetSize() {
		// Both a wide and a tall source must come back at exactly the requested width and height,
		// whatever their own proportions.
		Bitmap wide = new ImageHelper.RoomWindowCropper(200, 300).handle(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		assertEquals(200, wide.getWidth());
		assertEquals(300, wide.getHeight());
		Bitmap tall = new ImageHelper.RoomWindowCropper(300, 200).handle(Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888));
		assertEquals(300, tall.getWidth());
		assertEquals(200, tall.getHeight());
		// Decoded images, which are immutable, that already have the target's shape or its size.
		Bitmap shaped = new ImageHelper.RoomWindowCropper(200, 100).handle(Bitmap.createBitmap(new int[400 * 200], 400, 200, Bitmap.Config.ARGB_8888));
		assertFalse(shaped.isRecycled());
		assertEquals(200, shaped.getWidth());
		Bitmap sized = new ImageHelper.RoomWindowCropper(200, 100).handle(Bitmap.createBitmap(new int[200 * 100], 200, 100, Bitmap.Config.ARGB_8888));
		assertFalse(sized.isRecycled());
	}
}
