/*
 * Selects the board's layout; the seal list JSON stores a board's layout by its constant name.
 */
package cn.org.bjca.anysign.core.domain;

/**
 * Layout of the signing board.
 */
public enum BJCASignatureBoardType {
    BJCAAnySignSinglePageType,
    BJCAAnySignMultiwordType,
    BJCAAnySignSelectModuleType,
    BJCAAnySignWordNumberTransformType,
    BJCAAnySignDoubleViewType
}
