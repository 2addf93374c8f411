/*
 * Plain holder for a search entry with an integer id, an integer gory value and a name. Setters
 * store values as given and getters return them unchanged.
 */
package cn.britenor.android.sportx.entity;

public class Search {
	private int id;
	private int gory;
    private String name;

    public void setId(int id) {
	  this.id = id;
	}

	public void setGory(int gory) {
		  this.gory = gory;
	}
    public void setName(String name) {
  	  this.name = name;
    }

	public int getId() {
		return id;
	}
	public int getGory() {
		return gory;
	}
    public String getName() {
    	return name;
    }
}
