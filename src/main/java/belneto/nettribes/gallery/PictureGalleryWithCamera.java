package belneto.nettribes.gallery;

public class PictureGalleryWithCamera extends PictureGallery {
}
