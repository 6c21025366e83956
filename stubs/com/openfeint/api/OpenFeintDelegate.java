// Stand-in for OpenFeint's delegate; the game overrides none of its callbacks.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
