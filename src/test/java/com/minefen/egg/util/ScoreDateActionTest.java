package com.minefen.egg.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The server's address is hidden in the source, so both calls meet an unreachable server. */
public class ScoreDateActionTest {
	@Test
	public void anUnreachableServerGivesNoScoresAndNoSubmit() {
		assertNull(ScoreDateAction.getScoreData());
		assertFalse(ScoreDateAction.submitScore("Ann", 100));
	}
}
