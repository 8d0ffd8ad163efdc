/*
 * Shows a row of five stars and, after a tap, switches between a rate button and a feedback
 * button. Tapping a star calls the adapter's selectRating, which marks that star and every earlier
 * one, redraws the row and passes the star's id (1 to 5) to a callback. The callback shows the
 * rate button only for 5. The adapter's reactions list is the shared state that selectRating
 * writes and bind reads. The feedback path casts the view's context to AppCompatActivity, so the
 * view must live in one.
 */
package mirilor.com.grubl.live.wallpapers3d.rateus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R

class RateUsCustomView : ConstraintLayout {

    interface RatingCallback {
        fun onRatingSelected(rating: Int)
    }

    inner class Reaction(val id: Int, val iconRes: Int, var isSelected: Boolean)

    private lateinit var mReactionsView: RecyclerView
    private lateinit var mAdapter: RatingAdapter
    private lateinit var titleView: TextView
    private lateinit var rateButton: Button
    private lateinit var sendFeedbackButton: Button
    private lateinit var helpView: ImageView

    /**
     * This is the only constructor, so the view is built from XML with attributes, and all setup
     * happens in initView.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.pureBlack))

        val inflater = LayoutInflater.from(context)
        // With a null root, the layout_ attributes on the inflated layout's root are not applied;
        // addView at the end attaches it with this ConstraintLayout's default params.
        val layout = inflater.inflate(R.layout.view_rate_us, null, false)

        mReactionsView = layout.findViewById(R.id.rvReactions)
        titleView = layout.findViewById(R.id.tvTitle)
        rateButton = layout.findViewById(R.id.rate_dialog_positive_button)
        sendFeedbackButton = layout.findViewById(R.id.btnSendFeedback)
        helpView = layout.findViewById(R.id.ivArrowHint)

        sendFeedbackButton.setOnClickListener { v: View -> sendSupportEmail(v) }
        // replaceIndent drops the shared leading whitespace and the blank first and last lines, so
        // the title is two lines, with "?" after the second string.
        titleView.text = """
                    ${context.getString(R.string.how_do_you_feel)}
                    ${context.getString(R.string.about_1_island)}?
                    """.replaceIndent()
        // Only the top rating offers the rate button; lower ratings offer feedback instead
        val ratingCallback = object : RatingCallback {
            override fun onRatingSelected(rating: Int) {
                // rating here is the Reaction id, not the list position: tapping position 4 passes
                // id 5, which shows an enabled rate button and hides feedback.
                rateButton.visibility = if (rating == 5) VISIBLE else GONE
                sendFeedbackButton.visibility = if (rating == 5) GONE else VISIBLE
                rateButton.isEnabled = rating == 5
            }
        }

        mAdapter = RatingAdapter(ratingCallback)

        // Turning off horizontal scrolling keeps the five stars fixed in place.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mReactionsView.setLayoutManager(layoutManager)
        mReactionsView.setAdapter(mAdapter)
        addView(layout)
    }

    private inner class RatingAdapter(private val callback: RatingCallback) : RecyclerView.Adapter<RatingAdapter.ReactionViewHolder>() {
        private val reactions: MutableList<Reaction> = ArrayList(
            listOf(
                Reaction(1, R.drawable.star_solid, false),
                Reaction(2, R.drawable.star_solid, false),
                Reaction(3, R.drawable.star_solid, false),
                Reaction(4, R.drawable.star_solid, false),
                Reaction(5, R.drawable.star_solid, false)
            )
        )

        override fun getItemCount(): Int {
            return reactions.size
        }

        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            holder.bind(reactions[position], position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ReactionViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_rate_us_rating, parent, false)
            return ReactionViewHolder(view)
        }

        // Selects every item up to and including the given position
        fun selectRating(rating: Int) {
            for (i in reactions.indices) {
                // Example: rating 2 (the third star) selects items 0, 1 and 2 and clears 3 and 4.
                reactions[i].isSelected = i <= rating
            }
            // Every item is rebound so each star redraws with its new selected state.
            notifyDataSetChanged()
            callback.onRatingSelected(reactions[rating].id)
        }

        private inner class ReactionViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(R.id.ivReaction)
            fun bind(reaction: Reaction, position: Int) {
                iconView.setImageResource(reaction.iconRes)
                // All five items use the same drawable, so only this selected flag tells marked
                // stars from unmarked ones.
                iconView.isSelected = reaction.isSelected
                // The listener keeps the position from bind time. This matches the adapter
                // position because the list never changes size or order.
                iconView.setOnClickListener { v: View ->
                    selectRating(
                        position
                    )
                }
            }
        }
    }

    private fun sendSupportEmail(view: View?) {
        // This cast throws ClassCastException if the view was inflated with a context that is not
        // an AppCompatActivity.
        val activity: AppCompatActivity = context as AppCompatActivity
        // The click on the but_close view runs before the support email is sent, and the lookup
        // searches only this view's own hierarchy.
        findViewById<View>(R.id.but_close).performClick()
        val email = activity.getString(R.string.support_email)
        val text = activity.getString(R.string.sent_feedback_text)
        com.telriro.premiumhelper.util.ContactSupport.sendEmail(activity, email, text)
    }
}
