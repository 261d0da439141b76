// Stand-in for the Ogury (Presage) SDK: a consent error.
package io.presage.com.ogury.consent.manager.util.consent;

public class ConsentException extends Exception {
}
