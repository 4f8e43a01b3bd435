/*
 * Serializable holder for two lists, parent cities and city nodes, both created empty so neither
 * is null at construction.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SavedCityEntity implements Serializable{

	private static final long serialVersionUID = 6739995669218183753L;
	
	public ArrayList<CityClass> parentList = new ArrayList<CityClass>();
	public ArrayList<CityNode> cityList = new ArrayList<CityNode>();
}
