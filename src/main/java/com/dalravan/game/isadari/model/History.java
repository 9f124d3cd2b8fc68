/*
 * Holds one saved game: its history_table id, the stored result text, and the member and result
 * item lists that HistoryDb reads and writes. Getters return the live lists, so items added
 * through addMember or addResultItem are seen by anyone holding them, and the setters replace the
 * list references.
 */
package com.dalravan.game.isadari.model;

import java.util.ArrayList;

public class History {
	private ArrayList<Member> member = new ArrayList<Member>();
	private ArrayList<ResultItem> resultItem = new ArrayList<ResultItem>();
	private String result;
	private int id;

	public History() {
	}

	public History(int id, String result) {
		this.id = id;
		this.result = result;
	}

	public void setMember(ArrayList<Member> member) {
		this.member = member;
	}

	public void addMember(Member item) {
		this.member.add(item);
	}

	public ArrayList<Member> getMember() {
		return member;
	}

	public void setResultItem(ArrayList<ResultItem> resultItem) {
		this.resultItem = resultItem;
	}

	public void addResultItem(ResultItem item) {
		this.resultItem.add(item);
	}

	public ArrayList<ResultItem> getResultItem() {
		return resultItem;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
