/*
 * Runs a one-touch hill climb on libGDX in two modes chosen by riding: a four-button menu, and a
 * ride whose progress rises while the screen is held. Each render first updates state, either
 * advancing the ride by the frame time or hit-testing a new tap against the buttons, and then
 * draws that state. showMenu and startRide switch modes and tell the host which screen is up and
 * which ad work to do. create must run before resize and render, which use the renderers it
 * builds.
 */
package systemvow.ad.motocrossxracemayhem.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

/**
 * The game: a menu, and a ride in which the bike climbs a hill while the screen is held and rolls
 * back when it is let go. Everything is sized from the screen.
 */
public class JungleBike extends ApplicationAdapter {

	private static final String TAG = "JungleBike";
	private static final String[] BUTTONS = {"PLAY", "RATE", "FACEBOOK", "TWITTER"};
	// share of the hill climbed, and rolled back, each second
	private static final float CLIMB_SPEED = 0.25f;
	private static final float ROLL_SPEED = 0.4f;

	private final GameCallback callback;
	private ShapeRenderer shapes;
	private SpriteBatch batch;
	private BitmapFont font;
	private boolean riding;
	// 0 at the foot of the hill, 1 at the top
	private float progress;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void create() {
		shapes = new ShapeRenderer();
		batch = new SpriteBatch();
		font = new BitmapFont();
		showMenu();
	}

	@Override
	public void resize(int width, int height) {
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		shapes.setProjectionMatrix(batch.getProjectionMatrix());
		// Text scale is the shorter side over 320, never below 1: 480 / 320 = 1.5 on an 800x480
		// screen.
		font.getData().setScale(Math.max(1, Math.min(width, height) / 320f));
	}

	@Override
	public void render() {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		if (riding) {
			ride(Gdx.graphics.getDeltaTime());
		} else if (Gdx.input.justTouched()) {
			// Touch y counts down from the top, so flipping it matches the bottom-left origin the
			// buttons are laid out in.
			tapMenu(Gdx.input.getX(), h - Gdx.input.getY());
		}

		Gdx.gl.glClearColor(0.25f, 0.5f, 0.85f, 1f); // sky
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapes.begin(ShapeType.Filled);
		if (riding) {
			// the hill rises from its foot on the left to its top on the right
			float footX = w * 0.1f, footY = h * 0.2f, topX = w * 0.9f, topY = h * 0.7f;
			shapes.setColor(Color.OLIVE);
			shapes.rect(0, 0, w, footY);
			shapes.triangle(footX, footY, topX, topY, topX, footY);
			shapes.rect(topX, 0, w - topX, topY);
			// the bike: two wheels on the slope, the front one at the top when the ride ends
			float wheel = h * 0.03f, slope = (topY - footY) / (topX - footX);
			// The front wheel goes from three wheel widths past the foot at progress 0 to the top
			// at 1. On 800x480 the wheel is 14.4, so the front wheel moves from 123.2 to 720 and
			// the rear one stays 43.2 behind.
			float x2 = footX + wheel * 3 + progress * (topX - footX - wheel * 3), x = x2 - wheel * 3;
			float y = footY + (x - footX) * slope + wheel, y2 = y + wheel * 3 * slope;
			shapes.setColor(Color.RED);
			shapes.rectLine(x, y + wheel, x2, y2 + wheel, wheel * 0.6f);
			shapes.setColor(Color.BLACK);
			shapes.circle(x, y, wheel);
			shapes.circle(x2, y2, wheel);
			shapes.end();
			return;
		}
		shapes.setColor(Color.FOREST);
		for (int i = 0; i < BUTTONS.length; i++) {
			Rectangle b = button(i);
			shapes.rect(b.x, b.y, b.width, b.height);
		}
		shapes.end();
		batch.begin();
		font.draw(batch, "Jungle Bike", 0, h * 0.8f, w, Align.center, false);
		for (int i = 0; i < BUTTONS.length; i++) {
			Rectangle b = button(i);
			// font.draw puts the top of the text at y, so adding half the cap height to the
			// button's middle centres the capitals.
			font.draw(batch, BUTTONS[i], b.x, b.y + (b.height + font.getCapHeight()) / 2, b.width, Align.center, false);
		}
		batch.end();
	}

	@Override
	public void dispose() {
		shapes.dispose();
		batch.dispose();
		font.dispose();
	}

	private Rectangle button(int i) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		// Buttons stack downward 13% of the height apart and are 10% tall: PLAY spans 0.5 to 0.6
		// of the height, TWITTER 0.11 to 0.21.
		return new Rectangle(w * 0.3f, h * (0.5f - i * 0.13f), w * 0.4f, h * 0.1f);
	}

	private void tapMenu(float x, float y) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (button(i).contains(x, y)) {
				Gdx.app.log(TAG, "tap " + BUTTONS[i]);
				if (i == 0) {
					startRide();
				} else {
					// RATE 5, FACEBOOK 6, TWITTER 7
					callback.sendMessage(4 + i);
				}
			}
		}
	}

	private void showMenu() {
		riding = false;
		callback.trackScreen("menu");
		callback.sendMessage(1);
	}

	private void startRide() {
		riding = true;
		progress = 0;
		callback.trackScreen("game");
		callback.sendMessage(2);
		callback.sendMessage(3);
	}

	private void ride(float delta) {
		// Speeds are per second, scaled by the frame time. At 0.125 s a held frame adds 0.03125,
		// so the top takes 32 frames, and a released frame takes away 0.05.
		progress += (Gdx.input.isTouched() ? CLIMB_SPEED : -ROLL_SPEED) * delta;
		// never below the foot
		progress = Math.max(0, progress);
		if (progress >= 1) {
			Gdx.app.log(TAG, "top reached");
			callback.sendMessage(4);
			// showMenu clears riding before render draws, so this same frame already draws the
			// menu.
			showMenu();
		}
	}
}
