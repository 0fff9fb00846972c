package at.cyvovio.l1videolibrary.config;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

/**
 * A source the library does not know: it resolves its own result.
 */
public abstract class L1VideoAbstractConfiguration extends L1VideoConfiguration {

    public abstract L1VideoProcessResult resolveYourself();
}
