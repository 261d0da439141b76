// Stand-in for the Ogury (Presage) SDK: the user's consent answer.
package io.presage.com.ogury.consent.manager;

public class ConsentManager {
    public enum Answer { ACCEPTED }
}
