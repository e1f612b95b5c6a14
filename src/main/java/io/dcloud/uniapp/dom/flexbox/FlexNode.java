/*
 * Wraps a natively allocated flexbox layout node in a Java object. Each instance owns one native
 * handle and keeps a Java child list in step with the native child tree. Style setters and getters
 * pass straight through to FlexNodeNative. Layout runs from the root with calculateLayout, which
 * freezes every node's attached inputs, gathers all nodes and their handles breadth first, and
 * hands them to one native call. Results land in the float array arr, and the layout getters read
 * it through a flag word at index 0. The native handle is released at most once, through destroy,
 * freeNatives or finalization, and the field holds 0 afterwards.
 */
package io.dcloud.uniapp.dom.flexbox;

import android.graphics.RectF;
import android.util.Log;

import io.dcloud.uniapp.dom.flexbox.annotations.DoNotStrip;
import io.dcloud.uts.UTSArray;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@DoNotStrip
public class FlexNode extends FlexNodeBase implements Cloneable {
    /**
     * Bit flags in arr[0] that say which four-slot edge blocks the native layout wrote. The
     * getters test them with (int) arr[0] & flag, so a missing block reads as 0 instead of reading
     * a wrong slot.
     */
    private final static byte MARGIN = 0x01;
    private final static byte PADDING = 0x02;
    private final static byte BORDER = 0x04;

    /**
     * Bit in arr[0] that shares the word with the edge flags. hasNewLayout tests it and
     * markLayoutSeen clears it without touching the other bits.
     */
    private final static byte HAS_NEW_LAYOUT = 0x10;

    private final static byte LAYOUT_EDGE_SET_FLAG_INDEX = 0;
    private final static byte LAYOUT_WIDTH_INDEX = 1;
    private final static byte LAYOUT_HEIGHT_INDEX = 2;
    private final static byte LAYOUT_LEFT_INDEX = 3;
    private final static byte LAYOUT_TOP_INDEX = 4;
    private final static byte LAYOUT_DIRECTION_INDEX = 5;
    /**
     * Margin, padding and border each take four slots in left, top, right, bottom order, starting
     * at 6. A block whose flag is clear is not stored, so each later block shifts down by four.
     * For example, with only padding and border present, padding starts at 6 and border at 10.
     */
    private final static byte LAYOUT_MARGIN_START_INDEX = 6;
    private final static byte LAYOUT_PADDING_START_INDEX = LAYOUT_MARGIN_START_INDEX + 4;
    private final static byte LAYOUT_BORDER_START_INDEX = LAYOUT_PADDING_START_INDEX + 4;

    // 布局结果数组，由原生层填充
    @Nullable
    @DoNotStrip
    private float[] arr = null;

    /**
     * Set by addChildAt, swapChildAt and replaceChild, and cleared by removeChildAt and by both
     * clone methods. addChildAt refuses any child whose field is non-null, so a node is linked
     * under at most one parent through that path.
     */
    @Nullable
    protected FlexNode mParent;
    /**
     * Stays null until the first addChildAt creates it. Index i here must match index i in the
     * native child list, because insert, swap and remove all pass the same position to both sides.
     */
    @Nullable
    protected UTSArray<FlexNode> mChildren;
    @Nullable
    private MeasureFunction mMeasureFunction;
    /**
     * Handle passed to every native call. It is 0 only after freeNatives; the constructor rejects
     * 0 at creation.
     */
    protected long mNativePointer;
    @Nullable
    private Object mData;

    /**
     * Direction reported by getLayoutDirection while arr is still null; reset puts it back to 0.
     */
    @DoNotStrip
    private int mLayoutDirection = 0;
    /**
     * Fallback for hasNewLayout before arr exists. It starts true, so a fresh or reset node
     * reports a new layout.
     */
    private boolean mHasNewLayout = true;
    /**
     * Last value sent to native, so setOriginIgnorePaddingAndBorder makes the native call only
     * when the value actually changes.
     */
    private boolean ignorePaddingAndBorder = false;

    /**
     * A 0 handle from the allocator means native allocation failed, and construction stops with an
     * exception so no instance holds an invalid pointer.
     */
    private FlexNode(long nativePointer) {
        if (nativePointer == 0L) {
            throw new IllegalStateException("Failed to allocate native memory");
        }

        mNativePointer = nativePointer;
    }

    /**
     * When rootNode is null, 0 is passed as the root handle; otherwise the new native node is
     * created against the root's handle.
     */
    public FlexNode(Level level, FlexNode rootNode) {
        this(FlexNodeNative.jni_UniNodeNewJNI(level.intValue(), rootNode != null ? rootNode.mNativePointer : 0));
    }

    /**
     * Frees native memory for nodes that were never destroyed explicitly. freeNatives zeroes the
     * handle first, so running it here after destroy does nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            freeNatives();
        } finally {
            super.finalize();
        }
    }

    public void destroy() {
        freeNatives();
    }

    /**
     * The field is cleared before the native finalize call, so a second call from destroy or
     * finalize sees 0 and skips the free.
     */
    public void freeNatives() {
        if (mNativePointer != 0L) {
            long nativePointer = mNativePointer;
            mNativePointer = 0L;
            FlexNodeNative.jni_UniNodeFinalizeJNI(nativePointer);
        }
    }

    /**
     * Clears the measure function, data, layout results and Java-side flags, then resets the
     * native node. The child list, parent link, mPositionType and ignorePaddingAndBorder are left
     * as they are.
     */
    @Override
    public void reset() {
        mMeasureFunction = null;
        mData = null;
        arr = null;
        mHasNewLayout = true;
        mLayoutDirection = 0;
        FlexNodeNative.jni_UniNodeResetJNI(mNativePointer);
    }

    @Override
    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    /**
     * Throws IllegalStateException when the list was never created; an out-of-range index is left
     * to UTSArray.get.
     */
    @Override
    public FlexNode getChildAt(int i) {
        if (mChildren == null) {
            throw new IllegalStateException("YogaNode does not have children");
        }

        return mChildren.get(i);
    }

    /**
     * The Java list is updated before the native insert. The index must therefore be valid for
     * both lists, and a child that already has a parent is rejected before anything changes.
     */
    public void addChildAt(FlexNode c, int i) {
        FlexNode child = c;
        if (child.mParent != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }

        if (mChildren == null) {
            mChildren = new UTSArray<FlexNode>();
        }
        mChildren.add(i, child);
        child.mParent = this;
        FlexNodeNative.jni_UniNodeInsertChildJNI(mNativePointer, child.mNativePointer, i);
    }

    /**
     * Anything other than a FlexNode is silently ignored. This expects mChildren to exist, since
     * it calls remove and add on it directly, and the native swap uses the same position as the
     * Java list.
     */
    public void swapChildAt(FlexNodeBase newChild, int position) {
        if (!(newChild instanceof FlexNode)) {
            return;
        }
        FlexNode child = (FlexNode) newChild;
        mChildren.remove(position);
        mChildren.add(position, child);
        child.mParent = this;
        FlexNodeNative.jni_UniNodeSwapChildJNI(mNativePointer, child.mNativePointer, position);
    }

    @Override
    public FlexNode cloneWithChildren() {
        try {
            FlexNode clonedFlexNode = (FlexNode) super.clone();
            // The clone gets its own child list instead of sharing the original's.
            if (clonedFlexNode.mChildren != null) {
                clonedFlexNode.mChildren = new UTSArray<FlexNode>(clonedFlexNode.mChildren);
            }

            long clonedNativePointer = FlexNodeNative.jni_UniNodeCloneJNI(mNativePointer);
            // The clone starts detached, so it can be added elsewhere with addChildAt without
            // tripping the parent check.
            clonedFlexNode.mParent = null;
            clonedFlexNode.mNativePointer = clonedNativePointer;

            // Swapping one entry for another keeps the count the same, so re-reading getChildCount
            // on each pass is stable while slots are replaced.
            for (int i = 0; i < clonedFlexNode.getChildCount(); i++) {
                clonedFlexNode.swapChildAt(clonedFlexNode.getChildAt(i).cloneWithChildren(), i);
            }

            return clonedFlexNode;

        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public FlexNode cloneWithoutChildren() {
        try {
            FlexNode clonedFlexNode = (FlexNode) super.clone();

            long clonedNativePointer = FlexNodeNative.jni_UniNodeCloneJNI(mNativePointer);
            clonedFlexNode.mParent = null;
            clonedFlexNode.mNativePointer = clonedNativePointer;
            clonedFlexNode.clearChildren();

            return clonedFlexNode;

        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Drops the Java list and every native child of this node together, so the two sides stay in
     * agreement.
     */
    private void clearChildren() {
        mChildren = null;
        FlexNodeNative.jni_UniNodeRemoveAllChildrenJNI(mNativePointer);
    }

    /**
     * Unlinks the child on both sides and returns it with its parent cleared, so it can be
     * reattached. Its native memory is not freed here.
     */
    @Override
    public FlexNode removeChildAt(int i) {
        if (mChildren == null) {
            throw new IllegalStateException("Trying to remove a child of a FlexNode that does not have children");
        }

        final FlexNode child = mChildren.remove(i);
        child.mParent = null;
        FlexNodeNative.jni_UniNodeRemoveChildJNI(mNativePointer, child.mNativePointer);
        return child;
    }

    @Override
    public @Nullable
    FlexNode getOwner() {
        return mParent;
    }

    @Deprecated
    @Override
    public @Nullable
    FlexNode getParent() {
        return getOwner();
    }

    /**
     * Returns -1 when the node has no list, otherwise the list's indexOf result, which is also -1
     * for a node that is not a child.
     */
    @Override
    public int indexOf(FlexNodeBase child) {
        return mChildren == null ? -1 : mChildren.indexOf(child);
    }

    // Only the root node gets the calculateLayout call, but the setters for input props live on
    // each individual node. Because, before laying out, a tree of nodes must have all its inputs
    // validated and then frozen, we must walk the whole tree and collect up all the inputs for
    // layout before calling calculateLayout(). This is sneaky little trick to allow us to call
    // freeze() for every node just before creating and jumping over to native code for running
    // layout.
    @Override
    public void calculateLayout(float width, float height) {
        // Walks the tree breadth first. queue grows while it is being iterated, so it ends up holding
        // the root followed by every descendant in level order. nativePointers[i] always belongs
        // to nodes[i], and the native call relies on that pairing.
        long[] nativePointers = null;
        FlexNode[] nodes = null;
        // The root is frozen with a null parent before any child, and each child below is frozen
        // with its parent. A parent's inputs are therefore always frozen before its children's.
        freeze(null);
        ArrayList<FlexNode> queue = new ArrayList<FlexNode>();
        queue.add(this);
        List<FlexNode> children;
        for (int i = 0; i < queue.size(); ++i) {
            FlexNode parent = queue.get(i);
            children = parent.mChildren;
            if (children != null) {
                for (FlexNode child : children) {
                    child.freeze(parent);
                    queue.add(child);
                }
            }
        }
        nodes = queue.toArray(new FlexNode[queue.size()]);
        nativePointers = new long[nodes.length];

        for (int i = 0; i < nodes.length; ++i) {
            nativePointers[i] = nodes[i].mNativePointer;
        }
        // One native call receives the root handle, the available size and the paired node and
        // handle arrays, so a single pass can lay out and write results for the whole tree.
        FlexNodeNative.jni_UniNodeCalculateLayoutJNI(
                mNativePointer,
                width,
                height,
                nativePointers,
                nodes);
    }

    /**
     * Only data that is a FlexNodeBase.Inputs gets frozen; a node with no data or other data is
     * skipped.
     */
    private void freeze(FlexNodeBase parent) {
        Object data = getData();
        if (data instanceof FlexNodeBase.Inputs) {
            ((FlexNodeBase.Inputs) data).freeze(this, parent);
        }
    }

    /**
     * Marks the native node dirty; isDirty reads that native state rather than the Java mDirty
     * field.
     */
    @Override
    public void dirty() {
        FlexNodeNative.jni_UniNodeMarkDirtyJNI(mNativePointer);
    }

    boolean mDirty = true;

    @Override
    public boolean isDirty() {
        return FlexNodeNative.jni_UniNodeIsDirtyJNI(mNativePointer);
    }

    /**
     * Returns the same native flag as isDirty.
     */
    public boolean isDescendantDirty() {
        return isDirty();
    }

    /**
     * Joins x, y, width and height with commas, for example "0.0,0.0,100.0,50.0". Before layout
     * every part is 0.
     */
    public String testResultToString() {
        return getLayoutX() + "," + getLayoutY() + "," + getLayoutWidth() + "," + getLayoutHeight();
    }

    /**
     * Copies native style from another FlexNode only; any other FlexNodeBase is ignored.
     */
    @Override
    public void copyStyle(FlexNodeBase srcNode) {
        if (!(srcNode instanceof FlexNode)) {
            return;
        }
        FlexNodeNative.jni_UniNodeCopyStyleJNI(
                mNativePointer,
                ((FlexNode) srcNode).mNativePointer);
    }

    @Override
    public FlexDirection getStyleDirection() {
        return FlexDirection.fromInt(FlexNodeNative.jni_UniNodeStyleGetDirectionJNI(mNativePointer));
    }

    @Override
    public void setDirection(FlexDirection direction) {
        FlexNodeNative.jni_UniNodeStyleSetDirectionJNI(mNativePointer, direction.intValue());
    }

    @Override
    public FlexCSSDirection getFlexDirection() {
        return FlexCSSDirection.fromInt(FlexNodeNative.jni_UniNodeStyleGetFlexDirectionJNI(mNativePointer));
    }

    @Override
    public void setFlexDirection(FlexCSSDirection flexDirection) {
        FlexNodeNative.jni_UniNodeStyleSetFlexDirectionJNI(mNativePointer, flexDirection.intValue());
    }

    @Override
    public FlexJustify getJustifyContent() {
        // Justify values travel through the FlexAlign integer encoding in both directions, which
        // is why the conversions differ from the other enum getters.
        return FlexJustify.fromFlexAlignInt(FlexNodeNative.jni_UniNodeStyleGetJustifyContentJNI(mNativePointer));
    }

    @Override
    public void setJustifyContent(FlexJustify justifyContent) {
        FlexNodeNative.jni_UniNodeStyleSetJustifyContentJNI(mNativePointer, justifyContent.toFlexAlignIntValue());
    }

    @Override
    public FlexAlign getAlignItems() {
        return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignItemsJNI(mNativePointer));
    }

    @Override
    public void setAlignItems(FlexAlign alignItems) {
        FlexNodeNative.jni_UniNodeStyleSetAlignItemsJNI(mNativePointer, alignItems.intValue());
    }

    @Override
    public FlexAlign getAlignSelf() {
        return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignSelfJNI(mNativePointer));
    }

    @Override
    public void setAlignSelf(FlexAlign alignSelf) {
        FlexNodeNative.jni_UniNodeStyleSetAlignSelfJNI(mNativePointer, alignSelf.intValue());
    }

    @Override
    public FlexAlign getAlignContent() {
        return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignContentJNI(mNativePointer));
    }

    @Override
    public void setAlignContent(FlexAlign alignContent) {
        FlexNodeNative.jni_UniNodeStyleSetAlignContentJNI(mNativePointer, alignContent.intValue());
    }

    /**
     * Java copy of the position type. getPositionType returns this copy rather than asking native,
     * so it only reflects changes made through setPositionType.
     */
    private FlexPositionType mPositionType = FlexPositionType.RELATIVE;

    @Override
    public FlexPositionType getPositionType() {
        Log.e("XTY", "getPositionType:" + mPositionType + " " + this);
        return mPositionType;
    }

    @Override
    public void setPositionType(FlexPositionType positionType) {
        // The field is updated before the native call, so the getter returns the new value even if
        // it is read before layout runs.
        mPositionType = positionType;
        Log.e("XTY", "setPositionType:" + mPositionType + "new: " + positionType + this);
        FlexNodeNative.jni_UniNodeStyleSetPositionTypeJNI(mNativePointer, positionType.intValue());
    }

    @Override
    public CSSBoxSizing getBoxSizing() {
        return CSSBoxSizing.fromInt(FlexNodeNative.jni_UniNodeStyleGetBoxSizingJNI(mNativePointer));
    }

    @Override
    public void setBoxSizing(CSSBoxSizing boxSizing) {
        FlexNodeNative.jni_UniNodeStyleSetBoxSizingJNI(mNativePointer, boxSizing.intValue());
    }

    @Override
    public FlexWrap getWrap() {
        return FlexWrap.fromInt(FlexNodeNative.jni_UniNodeStyleGetFlexWrapJNI(mNativePointer));
    }

    @Override
    public void setWrap(FlexWrap flexWrap) {
        FlexNodeNative.jni_UniNodeStyleSetFlexWrapJNI(mNativePointer, flexWrap.intValue());
    }

    @Override
    public FlexOverflow getOverflow() {
        return FlexOverflow.fromInt(FlexNodeNative.jni_UniNodeStyleGetOverflowJNI(mNativePointer));
    }

    @Override
    public void setOverflow(FlexOverflow overflow) {
        FlexNodeNative.jni_UniNodeStyleSetOverflowJNI(mNativePointer, overflow.intValue());
    }

    @Override
    public FlexDisplay getDisplay() {
        return FlexDisplay.fromInt(FlexNodeNative.jni_UniNodeStyleGetDisplayJNI(mNativePointer));
    }

    @Override
    public void setDisplay(FlexDisplay display) {
        FlexNodeNative.jni_UniNodeStyleSetDisplayJNI(mNativePointer, display.intValue());
    }

    @Override
    public float getFlex() {
        return FlexNodeNative.jni_UniNodeStyleGetFlexJNI(mNativePointer);
    }

    @Override
    public void setFlex(float flex) {
        FlexNodeNative.jni_UniNodeStyleSetFlexJNI(mNativePointer, flex);
    }

    @Override
    public float getFlexGrow() {
        return FlexNodeNative.jni_UniNodeStyleGetFlexGrowJNI(mNativePointer);
    }

    @Override
    public void setFlexGrow(float flexGrow) {
        // A negative grow factor is dropped and the previous native value is kept.
        if (flexGrow < 0) {
            return;
        }
        FlexNodeNative.jni_UniNodeStyleSetFlexGrowJNI(mNativePointer, flexGrow);
    }

    @Override
    public float getFlexShrink() {
        return FlexNodeNative.jni_UniNodeStyleGetFlexShrinkJNI(mNativePointer);
    }

    @Override
    public void setFlexShrink(float flexShrink) {
        // A negative shrink factor is dropped and the previous native value is kept.
        if (flexShrink < 0) {
            return;
        }
        FlexNodeNative.jni_UniNodeStyleSetFlexShrinkJNI(mNativePointer, flexShrink);
    }

    @Override
    public FlexValue getFlexBasis() {
        // Native returns the basis packed as a long, which valueFromLong splits into a value and a
        // unit.
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetFlexBasisJNI(mNativePointer));
    }

    @Override
    public void setFlexBasisAuto() {
        FlexNodeNative.jni_UniNodeStyleSetFlexBasisAutoJNI(mNativePointer);
    }

    @Override
    public void setMargin(FlexEdge edge, float margin) {
        // This overload always sends the value in points; setMargin(FlexEdge, FlexValue) handles
        // the other units.
        FlexNodeNative.jni_UniNodeStyleSetMarginJNI(
                mNativePointer,
                edge.intValue(),
                margin,
                FlexUnit.POINT.intValue());
    }

    @Override
    public void setMarginPercent(FlexEdge edge, float percent) {
        FlexNodeNative.jni_UniNodeStyleSetMarginPercentJNI(
                mNativePointer,
                edge.intValue(),
                percent);
    }

    @Override
    public void setMarginAuto(FlexEdge edge) {
        FlexNodeNative.jni_UniNodeStyleSetMarginAutoJNI(mNativePointer, edge.intValue());
    }

    @Override
    public void setPadding(FlexEdge edge, float padding) {
        FlexNodeNative.jni_UniNodeStyleSetPaddingJNI(
                mNativePointer,
                edge.intValue(),
                padding,
                FlexUnit.POINT.intValue());
    }

    @Override
    public float getBorder(FlexEdge edge) {
        // Returns the computed layout border, not the style value, so it reads 0 until layout has
        // filled arr with a border block.
        return getLayoutBorder(edge);
    }

    @Override
    public void setBorder(FlexEdge edge, float border) {
        FlexNodeNative.jni_UniNodeStyleSetBorderJNI(
                mNativePointer,
                edge.intValue(),
                border,
                FlexUnit.POINT.intValue());
    }

    @Override
    public void setBorderStyle(FlexEdge edge, CssBorderStyle borderStyle) {
        FlexNodeNative.jni_UniNodeStyleSetBorderStyleJNI(mNativePointer, edge.intValue(), borderStyle.intValue());
    }

    @Override
    public CssBorderStyle getBorderStyle(FlexEdge edge) {
        return CssBorderStyle.fromInt(FlexNodeNative.jni_UniNodeStyleGetBorderStyleJNI(mNativePointer, edge.intValue()));
    }

    @Override
    public FlexValue getPositionFlex(FlexEdge flexEdge) {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPositionJNI(mNativePointer, flexEdge.intValue()));
    }


    @Override
    public void setPosition(FlexEdge edge, float position) {
        FlexNodeNative.jni_UniNodeStyleSetPositionJNI(
                mNativePointer,
                edge.intValue(),
                position,
                FlexUnit.POINT.intValue());
    }

    @Override
    public void setPositionPercent(FlexEdge edge, float percent) {
        FlexNodeNative.jni_UniNodeStyleSetPositionPercentJNI(
                mNativePointer,
                edge.intValue(),
                percent);
    }

    @Override
    public void setPositionAuto(FlexEdge edge) {
        FlexNodeNative.jni_UniNodeStyleSetPositionAutoJNI(mNativePointer, edge.intValue());
    }

    @Override
    public FlexValue getWidthFlex() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetWidthJNI(mNativePointer));
    }

    @Override
    public void setWidthAuto() {
        FlexNodeNative.jni_UniNodeStyleSetWidthAutoJNI(mNativePointer);
    }

    @Override
    public void setHeightAuto() {
        FlexNodeNative.jni_UniNodeStyleSetHeightAutoJNI(mNativePointer);
    }

    @Override
    public FlexValue getMinWidth() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMinWidthJNI(mNativePointer));
    }

    @Override
    public FlexValue getMinHeight() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMinHeightJNI(mNativePointer));
    }

    @Override
    public FlexValue getMaxWidth() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMaxWidthJNI(mNativePointer));
    }

    @Override
    public FlexValue getMaxHeight() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMaxHeightJNI(mNativePointer));
    }

    @Override
    public void setMeasureFunction(final MeasureFunction measureFunction) {
        // Native only learns whether a measure function exists. The function itself stays in Java,
        // and native reaches it through measure().
        mMeasureFunction = measureFunction;
        FlexNodeNative.jni_UniNodeSetHasMeasureFuncJNI(mNativePointer, measureFunction != null);
    }

    public void setMeasureFuncRule(MeasureFuncRule priority) {
        FlexNodeNative.jni_UniNodeSetMeasureFuncRule(mNativePointer, priority.intValue());
    }

    /**
     * Native calls this entry point. It converts the integer modes to FlexMeasureMode, calls the
     * stored function and returns its packed long, and it throws if no function is set.
     */
    @DoNotStrip
    public final long measure(
            float width,
            int widthMode,
            float height,
            int heightMode) {
        if (!isMeasureDefined()) {
            throw new RuntimeException("Measure function isn't defined!");
        }

        return mMeasureFunction.measure(
                this,
                width,
                FlexMeasureMode.fromInt(widthMode),
                height,
                FlexMeasureMode.fromInt(heightMode));
    }

    @Override
    public boolean isMeasureDefined() {
        return mMeasureFunction != null;
    }

    @Override
    public void setData(Object data) {
        mData = data;
    }

    @Override
    public @Nullable
    Object getData() {
        return mData;
    }

    /**
     * Updates only the Java list and parent link, then returns the new child's handle for native
     * to use. It throws when the node has no children.
     */
    @DoNotStrip
    private final long replaceChild(FlexNode newNode, int childIndex) {
        if (mChildren == null) {
            throw new IllegalStateException("Cannot replace child. YogaNode does not have children");
        }

        mChildren.remove(childIndex);
        mChildren.add(childIndex, newNode);
        newNode.mParent = this;
        return newNode.mNativePointer;
    }

    /**
     * The low 32 bits hold the float bits of the value and the high 32 bits the unit code. For
     * example, raw = (1L << 32) | floatToIntBits(10f) gives value 10 with unit code 1.
     */
    private static FlexValue valueFromLong(long raw) {
        return new FlexValue(Float.intBitsToFloat((int) raw), (int) (raw >> 32));
    }

    @Override
    public float getLayoutX() {
        // Every layout getter returns 0 until native fills arr.
        return arr != null ? arr[LAYOUT_LEFT_INDEX] : 0;
    }

    @Override
    public float getLayoutY() {
        return arr != null ? arr[LAYOUT_TOP_INDEX] : 0;
    }

    @Override
    public float getLayoutWidth() {
        return arr != null ? arr[LAYOUT_WIDTH_INDEX] : 0;
    }

    @Override
    public float getLayoutHeight() {
        return arr != null ? arr[LAYOUT_HEIGHT_INDEX] : 0;
    }

    @Override
    public float getLayoutMargin(FlexEdge edge) {
        // Reads only when the MARGIN flag is set; otherwise it returns 0. START and END map to
        // left and right, and swap under RTL. Any other edge, such as a shorthand, throws.
        if (arr != null && ((int) arr[0] & MARGIN) == MARGIN) {
            switch (edge) {
                case LEFT:
                    return arr[LAYOUT_MARGIN_START_INDEX];
                case TOP:
                    return arr[LAYOUT_MARGIN_START_INDEX + 1];
                case RIGHT:
                    return arr[LAYOUT_MARGIN_START_INDEX + 2];
                case BOTTOM:
                    return arr[LAYOUT_MARGIN_START_INDEX + 3];
                case START:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[LAYOUT_MARGIN_START_INDEX + 2] : arr[LAYOUT_MARGIN_START_INDEX];
                case END:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[LAYOUT_MARGIN_START_INDEX] : arr[LAYOUT_MARGIN_START_INDEX + 2];
                default:
                    throw new IllegalArgumentException("Cannot get layout margins of multi-edge shorthands");
            }
        }

        return 0;
    }

    @Override
    public float getLayoutPadding(FlexEdge edge) {
        if (arr != null && ((int) arr[0] & PADDING) == PADDING) {
            // Padding values follow the margin block, which is present only if its flag is set
            int paddingStartIndex = LAYOUT_PADDING_START_INDEX -
                    (((int) (arr[0]) & MARGIN) == MARGIN ? 0 : 4);
            // For example, with padding but no margin, paddingStartIndex is 10 - 4 = 6.
            switch (edge) {
                case LEFT:
                    return arr[paddingStartIndex];
                case TOP:
                    return arr[paddingStartIndex + 1];
                case RIGHT:
                    return arr[paddingStartIndex + 2];
                case BOTTOM:
                    return arr[paddingStartIndex + 3];
                case START:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[paddingStartIndex + 2] : arr[paddingStartIndex];
                case END:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[paddingStartIndex] : arr[paddingStartIndex + 2];
                default:
                    throw new IllegalArgumentException("Cannot get layout paddings of multi-edge shorthands");
            }
        }

        return 0;
    }

    @Override
    public float getLayoutBorder(FlexEdge edge) {
        if (arr != null && ((int) arr[0] & BORDER) == BORDER) {
            // Subtracts four for each absent earlier block. With border and padding but no margin
            // the index is 14 - 4 = 10; with border alone it is 14 - 4 - 4 = 6.
            int borderStartIndex = LAYOUT_BORDER_START_INDEX -
                    (((int) arr[0] & MARGIN) == MARGIN ? 0 : 4) -
                    (((int) arr[0] & PADDING) == PADDING ? 0 : 4);
            switch (edge) {
                case LEFT:
                    return arr[borderStartIndex];
                case TOP:
                    return arr[borderStartIndex + 1];
                case RIGHT:
                    return arr[borderStartIndex + 2];
                case BOTTOM:
                    return arr[borderStartIndex + 3];
                case START:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[borderStartIndex + 2] : arr[borderStartIndex];
                case END:
                    return getLayoutDirection() == FlexDirection.RTL ?
                            arr[borderStartIndex] : arr[borderStartIndex + 2];
                default:
                    throw new IllegalArgumentException("Cannot get layout border of multi-edge shorthands");
            }
        }

        return 0;
    }

    @Override
    public FlexDirection getLayoutDirection() {
        // Reads direction from slot 5 once layout results exist, otherwise from mLayoutDirection.
        return FlexDirection.fromInt(arr != null ? (int) arr[LAYOUT_DIRECTION_INDEX] : mLayoutDirection);
    }

    @Override
    public boolean hasNewLayout() {
        if (arr != null) {
            return ((int) (arr[LAYOUT_EDGE_SET_FLAG_INDEX]) & HAS_NEW_LAYOUT) == HAS_NEW_LAYOUT;
        }
        return mHasNewLayout;
    }

    @Override
    public void markLayoutSeen() {
        if (arr != null) {
            // Clears only the new-layout bit, so the edge flags stay intact and the margin,
            // padding and border getters keep working.
            arr[LAYOUT_EDGE_SET_FLAG_INDEX] = ((int) (arr[LAYOUT_EDGE_SET_FLAG_INDEX]) & ~HAS_NEW_LAYOUT);
        }
        // Also clears the Java flags, so hasNewLayout returns false whether or not arr exists.
        mDirty = false;
        mHasNewLayout = false;
    }

    public void setGridLayout(float[] padding, int crossAxisCount, Float mainAxisGap, Float crossAxisGap) {
        FlexNodeNative.jni_UniNodeSetGridLayout(mNativePointer, padding, crossAxisCount, mainAxisGap, crossAxisGap);
    }

    public void setGridItemLayout(boolean gridItemLayout) {
        FlexNodeNative.jni_UniNodeSetGridItemLayout(mNativePointer, gridItemLayout);
    }

    public boolean isGridItemLayout() {
        return FlexNodeNative.jni_UniNodeIsGridItemLayout(mNativePointer);
    }

    public void setOriginIgnorePaddingAndBorder(Boolean ignore) {
        // Comparing boolean with Boolean unboxes the argument, so null throws NullPointerException
        // here. Equal values skip the native call.
        if (ignorePaddingAndBorder != ignore) {
            this.ignorePaddingAndBorder = ignore;
            FlexNodeNative.jni_UniNodeSetOriginIgnorePaddingAndBorder(mNativePointer, ignore);
        }
    }

    public boolean getOriginIgnorePaddingAndBorder() {
        return this.ignorePaddingAndBorder;
    }

    public FlexDisplay getLayoutDisplay() {
        return FlexDisplay.fromInt(FlexNodeNative.jni_UniNodeGetLayoutDisplayJNI(mNativePointer));
    }

    public void setFlexBasis(FlexValue flexBasis) {
        FlexNodeNative.jni_UniNodeStyleSetFlexBasisJNI(
                mNativePointer,
                flexBasis.unit.intValue(),
                flexBasis.value);
    }

    public boolean setSafeAreaEnv(RectF inset) {
        return FlexNodeNative.jni_UniNodeSetSafeAreaEnv(mNativePointer, inset.top, inset.right, inset.bottom, inset.left);
    }

    public boolean setStatusBarHeight(float statusBarHeight) {
        return FlexNodeNative.jni_UniNodeSetCssEnvValue(mNativePointer, 16, statusBarHeight);

    }

    public void setStyleBackgroundColor(String color) {
        FlexNodeNative.jni_UniNodeSetBackgroundColor(mNativePointer, color);
    }

    public void setDebugData(String label, String value) {
        FlexNodeNative.jni_UniNodeSetDebugData(mNativePointer, label, value);
    }

    public float getLayoutContentHeight() {
        return 0;
    }

    public float getLayoutContentWidth() {
        return 0;
    }

    public void calculateLayout() {
        // Lays out with this node's own style width and height values as the available size.
        calculateLayout(getStyleWidth().value, getStyleHeight().value);
    }


    public float getMargin(FlexEdge edgeType) {
        return getLayoutMargin(edgeType);
    }

    public FlexValue getStyleMargin(FlexEdge edgeType) {
        // An UNDEFINED unit falls back to the configured default margin instead of being returned
        // as it is.
        FlexValue value = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMarginJNI(mNativePointer, edgeType.intValue()));
        if (value.unit == FlexUnit.UNDEFINED) {
            return FlexBoxConfig.INSTANCE.getDefaultMargin();
        }
        return value;
    }

    public void setMargin(FlexEdge edgeType, FlexValue margin) {
        // Numeric units send value and unit, FUNTION sends the string form, and any other unit
        // leaves the margin unchanged.
        switch (margin.unit) {
            case POINT:
            case RPXPOINT:
            case PERCENT:
            case AUTO:
                FlexNodeNative.jni_UniNodeStyleSetMarginJNI(mNativePointer, edgeType.intValue(), margin.value, margin.unit.intValue());
                break;
            case FUNTION:
                FlexNodeNative.jni_UniNodeStyleSetMarginFunctionJNI(mNativePointer, edgeType.intValue(), margin.strValue);
                break;
            default:
                break;
        }
    }

    public float getPadding(FlexEdge edgeType) {
        return getLayoutPadding(edgeType);
    }

    public FlexValue getStylePadding(FlexEdge edgeType) {
        // An UNDEFINED unit falls back to the configured default padding.
        FlexValue value = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPaddingJNI(mNativePointer, edgeType.intValue()));
        if (value.unit == FlexUnit.UNDEFINED) {
            return FlexBoxConfig.INSTANCE.getDefaultPadding();
        }
        return value;
    }

    public void setPadding(FlexEdge edgeType, FlexValue padding) {
        // FUNTION sends the string form; every other unit, including UNDEFINED, goes through as
        // value and unit.
        if (padding.unit == FlexUnit.FUNTION) {
            FlexNodeNative.jni_UniNodeStyleSetPaddingFunctionJNI(mNativePointer, edgeType.intValue(), padding.strValue);
        } else {
            FlexNodeNative.jni_UniNodeStyleSetPaddingJNI(mNativePointer, edgeType.intValue(), padding.value, padding.unit.intValue());
        }
    }

    public FlexValue getStyleBorderWidth(FlexEdge edgeType) {
        float value = FlexNodeNative.jni_UniNodeStyleGetBorderJNI(mNativePointer, edgeType.intValue());
        // Native reports an unset border width as NaN, which falls back to the default width
        // value. The result is always wrapped as points.
        if (Float.isNaN(value)) {
            value = FlexBoxConfig.INSTANCE.getDefaultBorderWidth().value;
        }
        return FlexValue.point(value);
    }

    public void setBorderWidth(FlexEdge edgeType, FlexValue border) {
        // Only POINT and RPXPOINT are applied; other units leave the border width unchanged.
        switch (border.unit) {
            case POINT:
            case RPXPOINT:
                FlexNodeNative.jni_UniNodeStyleSetBorderJNI(mNativePointer, edgeType.intValue(), border.value, border.unit.intValue());
                break;

            default:
                break;
        }
    }

    public float getPosition(FlexEdge edgeType) {
        // Returns the style position value, not a computed offset.
        return getStylePosition(edgeType).value;
    }

    public FlexValue getStylePosition(FlexEdge edgeType) {
        FlexValue value = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPositionJNI(mNativePointer, edgeType.intValue()));
        // An UNDEFINED position falls back to the configured default top for every edge, not just
        // TOP.
        if (value.unit == FlexUnit.UNDEFINED) {
            return FlexBoxConfig.INSTANCE.getDefaultTop();
        }
        return value;
    }

    public void setPosition(FlexEdge edgeType, FlexValue position) {
        if (position.unit == FlexUnit.FUNTION) {
            FlexNodeNative.jni_UniNodeStyleSetPositionFunctionJNI(mNativePointer, edgeType.intValue(), position.strValue);
        } else {
            FlexNodeNative.jni_UniNodeStyleSetPositionJNI(mNativePointer, edgeType.intValue(), position.value, position.unit.intValue());
        }
    }

    public FlexValue getStyleWidth() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetWidthJNI(mNativePointer));
    }

    public void setStyleWidth(float styleWidth) {
        FlexNodeNative.jni_UniNodeStyleSetWidthJNI(mNativePointer, FlexUnit.POINT.intValue(), styleWidth);
    }

    public void setStyleWidth(FlexValue styleWidth) {
        // FUNTION widths are sent as the string form; every other unit is sent as value and unit.
        if (styleWidth.unit == FlexUnit.FUNTION) {
            FlexNodeNative.jni_UniNodeStyleSetWidthFunctionJNI(mNativePointer, styleWidth.stringValue());
        } else {
            FlexNodeNative.jni_UniNodeStyleSetWidthJNI(mNativePointer, styleWidth.unit.intValue(), styleWidth.value);
        }
    }

    public FlexValue getStyleHeight() {
        return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetHeightJNI(mNativePointer));
    }

    public void setStyleHeight(float styleHeight) {
        FlexNodeNative.jni_UniNodeStyleSetHeightJNI(mNativePointer, FlexUnit.POINT.intValue(), styleHeight);
    }

    public void setStyleHeight(FlexValue styleHeight) {
        // FUNTION heights are sent as the string form; every other unit is sent as value and unit.
        if (styleHeight.unit == FlexUnit.FUNTION) {
            FlexNodeNative.jni_UniNodeStyleSetHeightFunctionJNI(mNativePointer, styleHeight.stringValue());
        } else {
            FlexNodeNative.jni_UniNodeStyleSetHeightJNI(mNativePointer, styleHeight.unit.intValue(), styleHeight.value);
        }
    }

    public void setStyleMaxWidth(FlexValue styleMaxWidth) {
        FlexNodeNative.jni_UniNodeStyleSetMaxWidthJNI(mNativePointer, styleMaxWidth.unit.intValue(), styleMaxWidth.value);
    }

    public FlexValue getStyleMaxWidth() {
        return getMaxWidth();
    }

    public FlexValue getStyleMinWidth() {
        return getMinWidth();
    }

    public void setStyleMinWidth(FlexValue styleMinWidth) {
        FlexNodeNative.jni_UniNodeStyleSetMinWidthJNI(mNativePointer, styleMinWidth.unit.intValue(), styleMinWidth.value);
    }

    public void setStyleMaxHeight(FlexValue styleMaxHeight) {
        FlexNodeNative.jni_UniNodeStyleSetMaxHeightJNI(mNativePointer, styleMaxHeight.unit.intValue(), styleMaxHeight.value);
    }

    public FlexValue getStyleMaxHeight() {
        return getMaxHeight();
    }

    public FlexValue getStyleMinHeight() {
        return getMinHeight();
    }

    public void setStyleMinHeight(FlexValue styleMinHeight) {
        FlexNodeNative.jni_UniNodeStyleSetMinHeightJNI(mNativePointer, styleMinHeight.unit.intValue(), styleMinHeight.value);
    }

}
