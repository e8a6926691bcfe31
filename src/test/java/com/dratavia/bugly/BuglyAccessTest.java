/*
 * Checks BuglyAccess's bridge to CrashReport: the channel and version set when the application
 * starts, the user id and scene tag, the level mapping of buglyLog, and how a Haxe stack text
 * becomes a Java stack trace. The log tests read Robolectric's ShadowLog by tag.
 */
package com.dratavia.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class BuglyAccessTest {

	@Test
	public void appStartInitialisesCrashReportForTheGame() {
		// CommonAppApplication has run initParams + initCrashReport("test", "lovegame2").
		assertEquals("test", CrashReport.getAppChannel());
		// The reported version is the channel joined with the game name: "test" + "lovegame2".
		assertEquals("testlovegame2", CrashReport.getAppVer());
		BuglyAccess.setUserId("player7");
		BuglyAccess.setUserSceneTag(9);
		assertEquals("player7", CrashReport.getUserId());
		assertEquals(9, CrashReport.getUserSceneTagId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void buglyLogLevelsOneToFive() {
		// Levels 0 and 6 lie outside the range and log nothing.
		for (int level = 0; level <= 6; level++) BuglyAccess.buglyLog(level, "game", "level " + level);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) logged.add(item.type + " " + item.msg);
		// Level n logs at Android priority n + 1, from VERBOSE (2) for level 1 to ERROR (6) for
		// level 5.
		assertEquals(List.of(Log.VERBOSE + " level 1", Log.DEBUG + " level 2", Log.INFO + " level 3",
				Log.WARN + " level 4", Log.ERROR + " level 5"), logged);
	}

	@Test
	public void haxeStackTextIsPostedAsCaughtException() {
		BuglyAccess.postCatchedException("Null access\nCalled from game.Hero.jump (Hero.hx line 12)"
				+ "\nCalled from game.Main.update (Main.hx line 3)");
		// The first line becomes the Throwable's message, and each frame "Called from C.m (F line
		// N)" becomes "at C.m(F:N)".
		String stack = "java.lang.Throwable: Null access\n\tat game.Hero.jump(Hero.hx:12)\n\tat game.Main.update(Main.hx:3)";
		// Polls the CrashReport log until a message begins with the built stack.
		Loop.until(() -> ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(i -> i.msg.startsWith(stack)));
	}

	@Test
	public void analyzeStackElementSplitsHaxeFrames() {
		// Everything before the last dot is the class and the rest the method; file and line come
		// from inside the parentheses.
		assertArrayEquals(new String[] {"pkg.sub.Class", "method", "File.hx", "12"},
				BuglyAccess.analyzeStackElement("Called from pkg.sub.Class.method (File.hx line 12)"));
		// the last "line" counts, so a file name holding the word still parses
		assertArrayEquals(new String[] {"Main", "new", "pipeline/Main.hx", "120"},
				BuglyAccess.analyzeStackElement("Called from Main.new (pipeline/Main.hx line 120)"));
	}
}
