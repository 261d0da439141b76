// Stand-in for the Ogury (Presage) SDK: the consent callback.
package io.presage.com.ogury.consent.manager;

import io.presage.com.ogury.consent.manager.util.consent.ConsentException;

public interface ConsentListener {
    void onComplete(ConsentManager.Answer answer);

    void onError(ConsentException e);
}
