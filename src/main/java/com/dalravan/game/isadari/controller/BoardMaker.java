/*
 * Builds a random ladder board. create first picks rung heights for each gap between neighbouring
 * vertical lines, then derives for each line the sorted heights of every rung touching it; rows
 * keeps the per-gap lists from the latest create call for getRows.
 */
package com.dalravan.game.isadari.controller;

import java.util.ArrayList;
import java.util.Collections;

public class BoardMaker {
	private static final String TAG = "BoardMaker";
	
	public static final int MINCOL = 2;
	public static final int MAXCOL = 18;
	
	ArrayList<ArrayList<Integer>> rows = new ArrayList<ArrayList<Integer>>();
	
	public BoardMaker(){
		
	}
	
	public ArrayList<ArrayList<Integer>> create(int rowCount) {
		ArrayList<ArrayList<Integer>> map = new ArrayList<ArrayList<Integer>>();
		rows = new ArrayList<ArrayList<Integer>>();
		
		int randomNum;
		int countPerRows;
		ArrayList<Integer> row;
		
		// rowCount lines give rowCount - 1 gaps; each gap gets 3 to 7 rungs at heights 2 to 16,
		// none shared with the gap just before it, so no line gets two rungs at one height.
		for(int j = 0; j < rowCount - 1; j++) {
			countPerRows = getRandomNumber(3, 7);
			row = new ArrayList<Integer>();

			for(int i = 0; i < countPerRows; i++) {
				randomNum = getRandomNumber(MINCOL, MAXCOL-2);//같은 줄이나 이전 줄에 이미 있는 위치면 다시 뽑음
				if((row.indexOf(randomNum) != -1 || (j != 0 && rows.get(j-1).indexOf(randomNum) != -1)) == false ) {
					row.add(randomNum);
				} else {
					i--;
				}
			}
				
			Collections.sort(row);
			rows.add(row);
		}

		int i;
		int count;
		ArrayList<Integer> row_j;
				
		// Line j merges gaps j and j-1: rows [[2,5,9],[4,7,11]] give map
		// [[2,5,9],[2,4,5,7,9,11],[4,7,11]].
		for(int j = 0; j <= rows.size(); j++) {
			row = new ArrayList<Integer>();
			
			if(j < rows.size()){
				row_j = rows.get(j);
				for(i = 0, count = row_j.size(); i < count; i++) {
					row.add(row_j.get(i));
				}
			}
			
			if(j != 0){
				row_j = rows.get(j-1);
				for(i = 0, count = row_j.size(); i < count; i++) {
					row.add(row_j.get(i));
				}
			}
			Collections.sort(row);
			map.add(row);
		}
		
		return map;
	}

	public ArrayList<ArrayList<Integer>> getRows() {
		return rows;
	}

	private int getRandomNumber(int min, int max){
		return (int) Math.round(Math.random() * (max - min) + min);
	}
}
