// Stand-in for the GalnoLix (armcloud) SDK's local input manager (not on Maven Central): keeps the text
// typed into the cloud phone.
package com.belbelio.armcloudsdk.innerapi;

public class ILocalInputManager {
    private final StringBuilder typed = new StringBuilder();

    public void sendInputText(String text) {
        typed.append(text);
    }

    public String getTypedText() {
        return typed.toString();
    }
}
