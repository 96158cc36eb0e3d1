/*
 * Drives JungleBike headless, with libGDX's globals mocked and a callback that records every
 * request as a string, then checks the order of requests for menu taps and rides. The screen is
 * 800x480 and every frame lasts 0.125 s. Each test starts after create, resize and one render, so
 * the list already holds the menu's requests.
 */
package systemvow.ad.motocrossxracemayhem.game;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JungleBikeTest {

	private static final int WIDTH = 800, HEIGHT = 480;

	private final List<String> requests = new ArrayList<String>();
	private JungleBike game;

	@Before
	public void start() {
		GdxNativesLoader.load();
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into the status buffer so shader compile and link checks pass for the renderers
		// made in create.
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.files = new HeadlessFiles();
		Gdx.app = mock(Application.class);
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(WIDTH);
		when(Gdx.graphics.getHeight()).thenReturn(HEIGHT);
		when(Gdx.graphics.getDeltaTime()).thenReturn(0.125f);
		Gdx.input = mock(Input.class);
		game = new JungleBike(new GameCallback() {
			@Override
			public void sendMessage(int code) {
				requests.add("" + code);
			}

			@Override
			public void sendEvent(String eventName) {
				requests.add(eventName);
			}

			@Override
			public void trackScreen(String screenName) {
				requests.add(screenName);
			}
		});
		game.create();
		game.resize(WIDTH, HEIGHT);
		game.render();
	}

	@Test
	public void menuShowsTheBannerAndItsButtonsSendTheirRequests() {
		assertEquals(Arrays.asList("menu", "1"), requests);
		// Each tap is at mid-width inside one button: RATE spans 0.37 to 0.47 of the height,
		// FACEBOOK 0.24 to 0.34 and TWITTER 0.11 to 0.21, while 0.95 is above all of them.
		tap(HEIGHT * 0.45f); // RATE
		tap(HEIGHT * 0.32f); // FACEBOOK
		tap(HEIGHT * 0.19f); // TWITTER
		tap(HEIGHT * 0.95f); // beside the buttons
		assertEquals(Arrays.asList("menu", "1", "5", "6", "7"), requests);
	}

	@Test
	public void rideHeldToTheTopShowsTheFullAdAndReturnsToTheMenu() {
		tap(HEIGHT * 0.55f); // PLAY
		assertEquals(Arrays.asList("menu", "1", "game", "2", "3"), requests);
		when(Gdx.input.isTouched()).thenReturn(true);
		// Held frames add 0.03125 each: 31 reach 0.96875 and send nothing, and the 32nd reaches 1
		// and sends 4, menu and 1.
		render(31);
		assertEquals(5, requests.size());
		render(1);
		assertEquals(Arrays.asList("menu", "1", "game", "2", "3", "4", "menu", "1"), requests);
	}

	@Test
	public void bikeLetGoRollsBackToTheFootInsteadOfFinishing() {
		tap(HEIGHT * 0.55f);
		when(Gdx.input.isTouched()).thenReturn(true);
		render(20);
		when(Gdx.input.isTouched()).thenReturn(false);
		// Twenty held frames reach 0.625, and a hundred released ones clamp progress at 0, so the
		// climb again needs exactly 32 frames.
		render(100);
		when(Gdx.input.isTouched()).thenReturn(true);
		render(31);
		assertEquals(5, requests.size());
		render(1);
		assertEquals(8, requests.size());
	}

	private void tap(float y) {
		when(Gdx.input.justTouched()).thenReturn(true);
		when(Gdx.input.getX()).thenReturn(WIDTH / 2);
		// Screen y counts down from the top, so the bottom-up button height is turned around.
		when(Gdx.input.getY()).thenReturn((int) (HEIGHT - y));
		game.render();
		when(Gdx.input.justTouched()).thenReturn(false);
	}

	private void render(int frames) {
		for (int i = 0; i < frames; i++) {
			game.render();
		}
	}
}
