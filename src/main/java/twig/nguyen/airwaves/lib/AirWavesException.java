/*
 * A checked exception for app errors that carries either a plain message or a wrapped Cling
 * ValidationException as its cause.
 */
package twig.nguyen.airwaves.lib;

import org.teleal.cling.model.ValidationException;

public class AirWavesException extends Exception {
	
	private static final long serialVersionUID = 4784917743557744430L;
	
	public AirWavesException(String message) {
		super(message);
	}

	public AirWavesException(ValidationException e) {
		super(e);
	}
}
