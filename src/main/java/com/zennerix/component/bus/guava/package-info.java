/**
 * Makes parameters in this package non-null by default.
 */
@CheckReturnValue
@ParametersAreNonnullByDefault
package com.zennerix.component.bus.guava;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;
