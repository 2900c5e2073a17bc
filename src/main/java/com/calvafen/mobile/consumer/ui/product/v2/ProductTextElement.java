/*
 * Shows one product text field as styled, link-aware rich text. bind applies the configured style,
 * then takes the product description or a named attribute with an optional prefix. It converts
 * that text from HTML after turning list items into bulleted breaks and stripping style and image
 * markup, and it makes the links tappable.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.LinkMovementFactory;

public class ProductTextElement extends AppCompatTextView {

    private ProductHeader config;

    public ProductTextElement(final Context context, ProductHeader elementConfig) {
        super(context);
        config = elementConfig;
    }

    public void bind(final Product2 product) {
        ViewUtils.applyLayoutText(getContext().getAssets(), this, config.getTextStyle());
        // The name match is exact and case-sensitive; any other name reads an attribute and may
        // get the prefix, which the description never does.
        if (config.getAttributeName().equals("Description")){
            setText(htmlToSpanned(product.getDescription()));
        } else {
            CharSequence description = htmlToSpanned(product.getAttrValue(config.getAttributeName()));
            setText(!TextUtils.isEmpty(config.getPrefixText()) ? TextUtils.concat(config.getPrefixText(), description) : description);
        }
        setLinkTextColor(config.getTextStyle().getColor().toAndroidColor());
        setMovementMethod(LinkMovementFactory.getInstance());
    }

    /**
     * The text must be non-null, since replaceAll is called on it directly.
     */
    private Spanned htmlToSpanned(String text) {
        // A list item such as "<li>Leather" becomes "<br/><br/>• Leather", giving each item a
        // blank-line gap and a bullet.
        text = text.replaceAll("< *li *>", "<br/><br/>• ");
        // The match is greedy, so everything from the first "<style" to the last "style>" is
        // removed, including any text between two style blocks.
        text = text.replaceAll("<style.*style>", "");
        text = text.replaceAll("<img[^>]*>", "");
        // This removes anything from "<img" to the next "img>", after the single tags were dropped
        // above.
        text = text.replaceAll("<img.*?img>", "");

        return Html.fromHtml(text);
    }
}
