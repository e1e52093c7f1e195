/*
 * Runs this class's own test under JUnit so the game is set up as in the other tests, then reads
 * commands from standard input until it ends and exits with status 0 on success, or 1 after
 * printing each failure's trace to standard error.
 */
package com.obmevia.revball;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs MainActivity under Robolectric and reads commands from standard input, one a
 * line (see README). Run as: mvn -q -B test-compile exec:java@play
 */
public class Play extends GameHarness {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		start();
		// Prints the output of a first short wait so the start screen's events appear before any
		// input.
		for (String line : command("wait 50")) {
			System.out.println(line);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Blank lines are skipped; the flush after each command lets a piped reader see the output
		// at once.
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			for (String out : command(line)) {
				System.out.println(out);
			}
			System.out.flush();
		}
	}
}
