/*
 * Stand-in for a runtime container of the web scripts library, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts;

/**
 * Runtime container that a context XML can declare.
 */
public class SimpleRuntimeContainer extends AbstractRuntimeContainer {
}
