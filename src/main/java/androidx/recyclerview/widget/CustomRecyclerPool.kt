package androidx.recyclerview.widget

class CustomRecyclerPool(
    private val recyclerView: RecyclerView,
    private val viewCacheExtension: CustomRecyclerExtension,
    private val maxScrap: Int = 5,
) : RecyclerView.RecycledViewPool() {

    private var viewAboundListener: IViewAboundListener? = null

    // Tells the listener, when one is set, that the scrap heap for this view type is already full.
    // A view type with no scrap data yet has an empty heap.
    private fun notifyAboundIfNeed(scrap: RecyclerView.ViewHolder) {
        val data = super.mScrap[scrap.itemViewType] ?: return
        // Every put overwrites this view type's cap with maxScrap.
        data.mMaxScrap = maxScrap
        if (data.mScrapHeap.size < data.mMaxScrap) {
            return
        }
        viewAboundListener?.onViewAbound(scrap as ICustomItemViewHolder)
    }

    private fun isTheSameRenderNode(scrapHolder: ICustomItemViewHolder): Boolean {
        if (scrapHolder.node == null) {
            return false
        }
        val adapter = recyclerView.adapter as? ICustomRecyclerAdapter
        val node = adapter?.getChildNodeByAdapterPosition(viewCacheExtension.currentPosition)
        return scrapHolder.node == node
    }

    fun setViewAboundListener(viewAboundListener: IViewAboundListener?) {
        this.viewAboundListener = viewAboundListener
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        val scrapHeap = super.mScrap[viewType] ?: return null
        var scrap: RecyclerView.ViewHolder? = null
        // Prefer a holder that is already bound to the node at the current position.
        for (item in scrapHeap.mScrapHeap) {
            if (isTheSameRenderNode(item as ICustomItemViewHolder)) {
                scrap = item
                // The break right after remove ends the loop, so the list is not iterated after it
                // changes.
                scrapHeap.mScrapHeap.remove(item)
                break
            }
        }
        if (scrap == null) {
            scrap = super.getRecycledView(viewType)
        }
        if (scrap is ICustomItemViewHolder){
            // The holder is already out of the heap, so returning null drops it and a new one gets
            // created.
            return if (scrap.isRenderDeleted) null else scrap
        }
        return scrap
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        // Runs before super.putRecycledView, which drops the holder when its heap is already full,
        // so the listener gets the holder about to be discarded.
        notifyAboundIfNeed(scrap)
        super.putRecycledView(scrap)
    }

}
