package com.ixberia.rgc.android.model;

import java.util.LinkedList;
import java.util.List;

/**
 * A screen that lists actions; also the container of a screen's banner and navbar actions.
 */
public class ActionScreen extends Screen {

	private List<Action> actions = new LinkedList<Action>();

	public List<Action> getActions() {
		return actions;
	}

	public void addAction(Action action) {
		actions.add(action);
	}

}
