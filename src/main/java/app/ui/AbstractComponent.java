/*
 * Abstract base that ties subclasses to BaseEvent and adds no members of its own.
 */
package app.ui;

import app.ui3.BaseEvent;

public abstract class AbstractComponent implements BaseEvent {

}
