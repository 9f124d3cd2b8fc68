/*
 * For each player count from 2 to 8, random boards are built and checked. create returns, for each
 * line, the sorted heights of the rungs touching it, and getRows returns the heights of the rungs
 * in each gap. The first test checks the rung counts and heights and how the lines relate to the
 * gaps. The second test follows each player's roads down the board and checks that the players end
 * on different lines.
 */
package com.dalravan.game.isadari.controller;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ladder's rules: BoardMaker's rungs and Router's roads down them, on many random boards. */
public class LadderTest {
	@Test
	public void rungsKeepToTheirGapsAndHeights() {
		for (int players = 2; players <= 8; players++) {
			// One maker builds every round's board, each from nothing.
			BoardMaker board = new BoardMaker();
			for (int round = 0; round < 100; round++) {
				ArrayList<ArrayList<Integer>> map = board.create(players);
				ArrayList<ArrayList<Integer>> gaps = board.getRows();
				assertEquals(players - 1, gaps.size());
				assertEquals(players, map.size());
				for (int j = 0; j < gaps.size(); j++) {
					ArrayList<Integer> gap = gaps.get(j);
					assertTrue(gap.size() >= 3 && gap.size() <= 7);
					assertEquals(gap.size(), new HashSet<Integer>(gap).size());
					for (int height : gap) {
						assertTrue(height >= 2 && height <= 16);
						// A height never repeats in the neighbouring gap, so no line has two rungs
						// at one height.
						assertFalse(j > 0 && gaps.get(j - 1).contains(height));
					}
				}
				for (int line = 0; line < players; line++) {
					ArrayList<Integer> expected = new ArrayList<Integer>();
					if (line > 0) {
						expected.addAll(gaps.get(line - 1));
					}
					if (line < gaps.size()) {
						expected.addAll(gaps.get(line));
					}
					Collections.sort(expected);
					assertEquals(expected, map.get(line));
				}
			}
		}
	}

	@Test
	public void everyPlayerWalksDownAndAcrossEachRungToADifferentLine() {
		for (int players = 2; players <= 8; players++) {
			for (int round = 0; round < 100; round++) {
				// Here each round gets a fresh maker, unlike the first test.
				BoardMaker board = new BoardMaker();
				ArrayList<ArrayList<Integer>> map = board.create(players);
				ArrayList<ArrayList<Integer>> gaps = board.getRows();
				HashSet<Integer> ends = new HashSet<Integer>();
				for (int player = 0; player < players; player++) {
					ArrayList<Router.Road> roads = Router.getRoad(map, gaps, player);
					// Each player starts at the top, y 0, of its own line.
					Router.Point at = new Router.Point(player, 0);
					for (int i = 0; i < roads.size(); i++) {
						Router.Road road = roads.get(i);
						assertEquals(at.x, road.start.x);
						assertEquals(at.y, road.start.y);
						// Roads alternate: even positions go down, odd positions go across.
						if (i % 2 == 0) {
							// Down a line, past no rung on it.
							assertEquals(road.start.x, road.end.x);
							for (int height : map.get(road.start.x)) {
								assertFalse(height > road.start.y && height < road.end.y);
							}
						} else {
							// Across a rung of the gap between the two lines.
							assertEquals(1, Math.abs(road.end.x - road.start.x));
							assertEquals(road.start.y, road.end.y);
							assertTrue(gaps.get(Math.min(road.start.x, road.end.x)).contains(road.start.y));
						}
						at = road.end;
					}
					// Each route ends at height 18, below the highest rung at 16.
					assertEquals(18, at.y);
					ends.add(at.x);
				}
				// Different end lines for all players mean the ladder pairs players one to one
				// with lines.
				assertEquals(players, ends.size());
			}
		}
	}
}
