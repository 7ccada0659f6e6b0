/*
 * Value holder for one indicator dot. Equality and hashCode depend only on its DotState, so two
 * dots with the same state compare equal.
 */
package app.dots.model;

public final class SingleDot {
	public final app.dots.model.DotState type;

	public SingleDot(app.dots.model.DotState state) {
		this.type = state;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof SingleDot))
			return false;
		return this.type == ((SingleDot) other).type;
	}

	@Override
	public int hashCode() {
		return this.type.hashCode();
	}

	@Override
  public String toString() {
		return "SingleDot(type=" + this.type + ')';
	}
}
