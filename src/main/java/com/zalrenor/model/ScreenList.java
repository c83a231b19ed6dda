/*
 * Mutable holder pairing a list of ScreenLevels with a list of ScreenTypes; both read null until
 * set, and each setter keeps the list it is given.
 */
package com.zalrenor.model;

import java.util.List;

public class ScreenList {
	
	private List<ScreenLevels> car_levels;

	private List<ScreenTypes> rent_types;

	public List<ScreenLevels> getCar_levels() {
		return car_levels;
	}

	public void setCar_levels(List<ScreenLevels> car_levels) {
		this.car_levels = car_levels;
	}

	public List<ScreenTypes> getRent_types() {
		return rent_types;
	}

	public void setRent_types(List<ScreenTypes> rent_types) {
		this.rent_types = rent_types;
	}

}
