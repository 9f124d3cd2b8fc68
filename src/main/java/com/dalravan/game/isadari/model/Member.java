/*
 * Plain holder for a player's id and name; the no-argument constructor leaves the id at 0 and the
 * name null.
 */
package com.dalravan.game.isadari.model;

public class Member {
	private int id;
	private String name;

	public Member() {
	}

	public Member(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
