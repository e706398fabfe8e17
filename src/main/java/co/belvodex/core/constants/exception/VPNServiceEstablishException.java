/*
 * Plain checked exception with no fields, constructors or message of its own.
 */
package co.belvodex.core.constants.exception;

public class VPNServiceEstablishException extends Exception {
}
