/*
 * Traces one player's path down a board from BoardMaker. getRoad alternates a drop to the column's
 * next rung with a crossing to the neighbour that rung joins, and ends with a drop to MAXCOL. In
 * each Road, x is a column and y a rung height.
 */
package com.dalravan.game.isadari.controller;

import java.util.ArrayList;

public class Router {
	private static final String TAG="Router";
	
	public static ArrayList<Road> getRoad(ArrayList<ArrayList<Integer>> map, ArrayList<ArrayList<Integer>> orgmap, int index) {
		ArrayList<Road> road = new ArrayList<Road>();
		
		int state = 0;
		
		int x = index;
		int y = 0;
		int height = map.get(x).get(y);
		
		road.add(new Road(new Point(x,y), new Point(x,height)));
		
		for(;;) {
			if(state == 0) {//직진
				if(x != map.size()-1 && map.get(x+1).indexOf(height) > -1) {//오른쪽에 같은값 있으면 
					// map[x+1] holds the heights of gaps x and x+1, so a height missing from gap
					// x+1 is the rung shared with x; at the second-to-last column there is no gap
					// x+1.
					if(x == map.size()-2 || !orgmap.get(x + 1).contains(height)) {//마지막 row거나 오른쪽 줄 기준 사다리가 아니면 오른쪽으로 이동
						state = 1;
						road.add(new Road(new Point(x,height), new Point(x+1,height)));
						x++;
						y = map.get(x).indexOf(height);
						continue;
					}
				}
				
				if(x != 0 && map.get(x-1).indexOf(height) > -1) {//왼쪽에 같은값 있으면
					if(orgmap.get(x - 1).contains(height)){//왼쪽과 이어진 사다리가 있으면 왼쪽으로 이동
						state = -1;
						road.add(new Road(new Point(x,height), new Point(x-1,height)));
						x--;
						y = map.get(x).indexOf(height);
						continue;
					}
				}
				
				road.add(new Road(new Point(x,height), new Point(x,BoardMaker.MAXCOL)));
				break;
			} else {//가로 이동 후 다음 지점 탐색
				// Heights on a column are sorted and unique, so the next entry lies strictly below
				// the crossing height and the rung just used is not crossed back.
				y++;
				if(map.get(x).size() > y) {
					state = 0;
					int prevHeight = height;
					height = map.get(x).get(y);
					road.add(new Road(new Point(x,prevHeight), new Point(x,height)));
					continue;
				} else {
					road.add(new Road(new Point(x,height), new Point(x,BoardMaker.MAXCOL)));
					break;
				}
			}
		}
		
		return road;
	}
	
	static class Road {
		public Point start;
		public Point end;
		
		public Road(Point s, Point e) {
			this.start = s;
			this.end = e;
		}
	}
	
	static class Point {
		public int x;
		public int y;
		
		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
